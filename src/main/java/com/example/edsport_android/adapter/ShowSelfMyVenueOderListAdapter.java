/*
 * Binds a user's VenueOrder list into rows with venue details, order number, price and up to four
 * space-and-schedule lines, each row carrying a pay button and a cancel button. Pay hands the
 * order's venue name, order info id and price to a PayActivity built on the adapter's context.
 * Cancel asks for confirmation in a dialog, then runs appUserCancleVenueOrderTask. That task posts
 * the order id and the adapter's session id off the main thread. On a success reply, its handler
 * drops that order from the list and refreshes the rows. The list reference and session id are
 * shared by all rows and tasks.
 */
package com.example.edsport_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.model.VenueOrder;
import com.example.edsport_android.personal.PayActivity;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 用户自己的场馆订单列表
 *
 */
public class ShowSelfMyVenueOderListAdapter extends BaseAdapter {

    Context context;
	List<VenueOrder> list;
	/**
	 * Set once in the constructor and sent with every cancellation request.
	 */
	String usersessionId;
	
	public ShowSelfMyVenueOderListAdapter(Context ctx, List<VenueOrder> lst,String usersessionId){
		this.context = ctx;
		this.list = lst;
		this.usersessionId=usersessionId;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow row position, so an order's id shifts when a cancellation removes an order
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		//convertView为null的时候初始化convertView。
        if (convertView == null) {
            // Twelve child views are looked up once per inflated row and cached in the ViewHolder
            // tag; recycled rows reuse them.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_venueoderlistview_item, null);
            viewHolder.tv_venueoder_venuename = (TextView)convertView.findViewById(R.id.tv_venueoder_venuename);
            viewHolder.tv_venueoder_venueaddress = (TextView)convertView.findViewById(R.id.tv_venueoder_venueaddress);
            viewHolder.tv_venueoder_odertime = (TextView)convertView.findViewById(R.id.tv_venueoder_odertime);
            viewHolder.tv_venueoder_odernumber = (TextView)convertView.findViewById(R.id.tv_venueoder_odernumber); 
            viewHolder.tv_venueoder_odermoney = (TextView)convertView.findViewById(R.id.tv_venueoder_odermoney);
            viewHolder.lv_venueoder_oderlist1 = (TextView)convertView.findViewById(R.id.lv_venueoder_oderlist1);
            viewHolder.lv_venueoder_oderlist2 = (TextView)convertView.findViewById(R.id.lv_venueoder_oderlist2);
            viewHolder.lv_venueoder_oderlist3 = (TextView)convertView.findViewById(R.id.lv_venueoder_oderlist3);
            viewHolder.lv_venueoder_oderlist4 = (TextView)convertView.findViewById(R.id.lv_venueoder_oderlist4); 
            viewHolder.iv_venueoder_sporticon = (ImageView)convertView.findViewById(R.id.iv_venueoder_sporticon);
            viewHolder.btn_venueoder_cancellationoforder = (Button)convertView.findViewById(R.id.btn_venueoder_cancellationoforder);
            viewHolder.btn_venueoder_topay = (Button)convertView.findViewById(R.id.btn_venueoder_topay); 
            
            convertView.setTag(viewHolder);
        } 
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Lengths 1 to 4 and more each set the visibility of all four schedule rows, because a
        // recycled row may have had a different count; past four, the first four show.
        if(list.get(position).getSpaceNameAndScheduleName().length>=4){
        	viewHolder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist2.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist3.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist4.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
        	viewHolder.lv_venueoder_oderlist2.setText(list.get(position).getSpaceNameAndScheduleName()[1]);
        	viewHolder.lv_venueoder_oderlist3.setText(list.get(position).getSpaceNameAndScheduleName()[2]);
        	viewHolder.lv_venueoder_oderlist4.setText(list.get(position).getSpaceNameAndScheduleName()[3]);
        }
        if(list.get(position).getSpaceNameAndScheduleName().length==3){
        	viewHolder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist2.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist3.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
        	viewHolder.lv_venueoder_oderlist2.setText(list.get(position).getSpaceNameAndScheduleName()[1]);
        	viewHolder.lv_venueoder_oderlist3.setText(list.get(position).getSpaceNameAndScheduleName()[2]);
        	viewHolder.lv_venueoder_oderlist4.setVisibility(View.GONE);
        }
        // With two names, e.g. [A, B], rows 1 and 2 show A and B, and rows 3 and 4 become GONE so
        // they take no space in the layout.
        if(list.get(position).getSpaceNameAndScheduleName().length==2){
        	viewHolder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist2.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
        	viewHolder.lv_venueoder_oderlist2.setText(list.get(position).getSpaceNameAndScheduleName()[1]);
        	viewHolder.lv_venueoder_oderlist3.setVisibility(View.GONE);
        	viewHolder.lv_venueoder_oderlist4.setVisibility(View.GONE);
        }
        if(list.get(position).getSpaceNameAndScheduleName().length==1){
        	viewHolder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
        	viewHolder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
        	viewHolder.lv_venueoder_oderlist2.setVisibility(View.GONE);
        	viewHolder.lv_venueoder_oderlist3.setVisibility(View.GONE);
        	viewHolder.lv_venueoder_oderlist4.setVisibility(View.GONE);
        }


        viewHolder.tv_venueoder_venuename.setText(list.get(position).getVenueName());
        // An address that is the literal text "null" is shown as an empty string; any other value
        // is shown as given.
        if(!list.get(position).getVenueAddress().equals("null")){
        	viewHolder.tv_venueoder_venueaddress.setText(list.get(position).getVenueAddress());
        }
        else{
        	viewHolder.tv_venueoder_venueaddress.setText("");
        }
        viewHolder.tv_venueoder_odertime.setText(list.get(position).getOrderDate());
        // The order number shown is the order info id, while a cancellation sends getOrderId(), a
        // separate field.
        viewHolder.tv_venueoder_odernumber.setText("订单号："+list.get(position).getOrderInfoId());
        // The amount is appended after a yen sign exactly as getOrderPrice() returns it, with no
        // formatting.
        viewHolder.tv_venueoder_odermoney.setText("应付金额：￥"+list.get(position).getOrderPrice());
        
        // Every row shows the same sport icon, set as the background resource.
        viewHolder.iv_venueoder_sporticon.setBackgroundResource(R.drawable.ski);
        
        // Both buttons are tagged with the position, but their listeners use the position captured
        // when this row was bound. A new listener is set on every bind, so a recycled row acts on
        // its current order.
        viewHolder.btn_venueoder_topay.setTag(position);
        viewHolder.btn_venueoder_topay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pays the order (venue name, order info id) for its price.
				PayActivity pay=new PayActivity(context);
				pay.pay(v,list.get(position).getVenueName(),list.get(position).getOrderInfoId(),list.get(position).getOrderPrice());
			}
		});

        viewHolder.btn_venueoder_cancellationoforder.setTag(position);
        viewHolder.btn_venueoder_cancellationoforder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The positive button starts the cancellation; the negative one only dismisses the
				// dialog, and nothing is sent.
				new AlertDialog.Builder(context) .setTitle("确认")  
				.setMessage("确定删除订单吗？")  
				.setPositiveButton("是", new DialogInterface.OnClickListener() {  
				
				public void onClick(DialogInterface dialog, int which) {  
					// The task is started before its handler is assigned. Both this callback and
					// onPostExecute() run on the main thread, and onPostExecute() is queued behind
					// this callback, so the handler is set by the time the result arrives. Each
					// task has its own handler, which removes this order, wherever an earlier
					// cancellation has moved it.
					appUserCancleVenueOrderTask task=new appUserCancleVenueOrderTask();
					final VenueOrder order = list.get(position);
					// Only the order id is passed to the task; the session id is read from the
					// adapter inside doInBackground.
					task.execute(order.getOrderId());

					task.handler=new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							list.remove(order);
							notifyDataSetChanged();
						}
					};
				}   
	
				}) .setNegativeButton("否",  
						new DialogInterface.OnClickListener() {  
						  public void onClick(DialogInterface dialog, int which) {  
								dialog.dismiss();  
							  }   
							}).show();
				}
		});
        
		return convertView;
	}
	private class ViewHolder 
	{
        TextView tv_venueoder_venuename;
        TextView tv_venueoder_venueaddress;
        TextView tv_venueoder_odertime;
        TextView tv_venueoder_odernumber;
        TextView tv_venueoder_odermoney;
        TextView lv_venueoder_oderlist1;
        TextView lv_venueoder_oderlist2;
        TextView lv_venueoder_oderlist3;
        TextView lv_venueoder_oderlist4;
        ImageView iv_venueoder_sporticon;
        Button btn_venueoder_cancellationoforder;
        Button btn_venueoder_topay;
    }
	/**
	 * 
	 * 用户取消订单
	 * 
	 * 
	 */
	public class appUserCancleVenueOrderTask extends AsyncTask<String, Void, String>{
		/**
		 * Assigned when the user confirms a cancellation. The task uses it to report success.
		 */
		Handler handler;

		protected String doInBackground(String... params) {
			// Builds a form of orderId (the single execute argument) and usersessionId and posts
			// it to the relative URL through HttpUtils_2. Any exception is printed and leaves data
			// null, so onPostExecute reports it as a lost connection, the same as an empty reply.
			Map<String,String> map = new HashMap<String,String>();
			String url="user/appUserCancleVenueOrder.do",data=null;
			map.put("orderId", params[0]);
			map.put("usersessionId",usersessionId);
			try {
				data = HttpUtils_2.doPost(url,map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		@Override
        protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Three outcomes: a null or empty reply gives a centred long toast about the server; a
			// reply whose type is "success" shows its content and signals the handler; any other
			// type shows a fixed failure toast and leaves the list unchanged.
			if(null!=result&&!result.equals("")){
				JsonUtiImp json=new JsonUtiImp();
				JSONObject jsonobj=json.returnvalue(result);
				String type=jsonobj.getString("type");
				String content=jsonobj.getString("content");
				if(type.equals("success")){
					Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
					// Message 0 carries no data; the handler ignores its contents and only removes
					// the order and refreshes.
					handler.sendEmptyMessage(0);
				}
				else{
					Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Toast toast = Toast.makeText(context,"服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
            	toast.setGravity(Gravity.CENTER, 0, 0);
            	// The toast's view is cast to LinearLayout, and an ImageView with no image set is
            	// inserted as its first child.
            	LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(context);
            	toastView.addView(imageCodeProject, 0);
            	toast.show();
			}
		
		}
	}
}
