package payservice;

import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the payment service behind personal.PayActivity: no money moves and no server is
 * asked. Like a real payment call it blocks, so it refuses to run on the UI thread. Every payment
 * answers UNPAID, unless a test has set that order paid for that amount with setPaid (a request
 * for another amount is not that payment); the app never calls setPaid.
 */
public class PayService {

	public static final String PAID = "paid";
	public static final String UNPAID = "unpaid";

	private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

	/** Pays the order orderId (subject: what is paid for, price: the amount) and answers PAID or UNPAID. */
	public static String pay(String subject, String orderId, String price) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("payment started on the UI thread");
		}
		return paidOrders.contains(orderId + "|" + price) ? PAID : UNPAID;
	}

	/** For tests only: from now on a payment of orderId for the amount price answers PAID. */
	public static void setPaid(String orderId, String price) {
		paidOrders.add(orderId + "|" + price);
	}
}
