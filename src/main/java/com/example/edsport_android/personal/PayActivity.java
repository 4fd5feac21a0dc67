/*
 * Runs a payment through PayService off the UI thread and reports the outcome as a toast. pay
 * starts a thread that calls PayService.pay and posts the returned status to mHandler as an
 * SDK_PAY_FLAG message.
 */
package com.example.edsport_android.personal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import payservice.PayService;

/**
 * 支付：待支付订单列表中点击“去支付”调用
 * 支付请求在子线程中进行，结果通过handler回到UI线程以toast显示
 */
public class PayActivity {

	private static final int SDK_PAY_FLAG = 1;

	private Context context;

	/**
	 * new Handler() binds to the looper of the thread that constructs this object, so PayActivity
	 * must be created on the UI thread for the toasts to show there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				String resultStatus = (String) msg.obj;
				// The constant comes first in equals, so a null status gives the not-completed
				// toast rather than an exception.
				if (PayService.PAID.equals(resultStatus)) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	public PayActivity(Context context) {
		this.context = context;
	}

	/**
	 * 支付订单
	 * @param subject 商品名称（场馆名）
	 * @param orderInfoId 订单号
	 * @param price 金额
	 */
	public void pay(View v, final String subject, final String orderInfoId, final String price) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 调用支付接口，获取支付结果
				String result = PayService.pay(subject, orderInfoId, price);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
