/*
 * Backs a purchase-history list in which each row shows a record's date, a status label chosen
 * from its type and orderStatus, and its title. Touching a row opens a detail view on the hosting
 * PagePurchase activity. getView inflates and scales a row only when the incoming view carries no
 * holder tag. On every call it refills the texts and installs a new touch listener bound to that
 * position. Type 0 records open showdialog4 with weights, fees, amounts and status; an unpaid one
 * also gets a checkout action and a delete confirmation, while other types show a text summary in
 * a MovieGoDaialog.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PagePurchase;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.parameters.PurchaseHistoryEntity;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

/**
 * Every method reads data.records directly, so the list must be non-null; changing it needs
 * notifyDataSetChanged so the count and positions stay in step.
 */
public class VertAdapterPurchaseHistory extends BaseAdapter {
	public List<ImageView> listImageAll = new ArrayList<ImageView>();

	private PurchaseHistoryEntity data;
	private Context context;
	public MyApplication myapplication;

	public VertAdapterPurchaseHistory(Context context, PurchaseHistoryEntity data,MyApplication myapplication) {
		this.context = context;
		this.data = data;
		this.myapplication = myapplication;
	}

	@Override
	public int getCount() {
		// An empty records list yields zero rows, so getView is never called.
		return data.records.size();
	}

	@Override
	public Object getItem(int position) {
		return data.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolderVert holder = null;
		// A recycled view without a tag is treated like a fresh one and re-inflated, so the
		// scaling calls on myapplication run once per inflated row rather than on each bind.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_vert_purchase_history, null);

			LinearLayout vert_layout_root = (LinearLayout)convertView.findViewById(R.id.vert_layout_root);
			TextView vert_list_text1 = (TextView)convertView.findViewById(R.id.vert_list_text1);
			TextView vert_list_text2 = (TextView)convertView.findViewById(R.id.vert_list_text2);
			TextView vert_list_text3 = (TextView)convertView.findViewById(R.id.vert_list_text3);
			ImageView vert_list_image_arrow = (ImageView)convertView.findViewById(R.id.vert_list_image_arrow);
			myapplication.setTransRate(MyApplication.d_rate_w);

			myapplication.setViewNew(vert_layout_root,false,true);
			myapplication.setViewNew(vert_list_text1,true,false);
			myapplication.setViewNew(vert_list_text2,true,false);
			myapplication.setViewNew(vert_list_text3,true,false);
			myapplication.setViewNew(vert_list_image_arrow,true,true);
			myapplication.setTransTextRate(vert_list_text1);
			myapplication.setTransTextRate(vert_list_text2);
			myapplication.setTransTextRate(vert_list_text3);

			// The holder is stored as the view's tag, which is what lets the else branch below
			// skip findViewById on reuse.
			holder = new ViewHolderVert(vert_layout_root,vert_list_text1,vert_list_text2,vert_list_text3,vert_list_image_arrow);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolderVert) convertView.getTag();

		holder.getText1().setText(data.records.get(position).date);
		// Type 0 maps orderStatus 0, 1 and 2 to title strings 5, 6 and 7; type 1 uses title string
		// 4.
		switch (data.records.get(position).type) {
		case 0:
			switch (data.records.get(position).orderStatus) {
			case 0:
				holder.getText2().setText(context.getString(R.string.str_purchase_title_5));
				break;
			case 1:
				holder.getText2().setText(context.getString(R.string.str_purchase_title_6));
				break;
			case 2:
				holder.getText2().setText(context.getString(R.string.str_purchase_title_7));
				break;
			}
			break;
		case 1:
			holder.getText2().setText(context.getString(R.string.str_purchase_title_4));
			break;
		}
		holder.getText3().setText(data.records.get(position).title);


		// The listener is replaced on every getView call, so the position captured in its closures
		// matches the row currently shown even after the view is recycled.
		final ViewHolderVert vert = holder;
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN shows the pressed arrow, and CANCEL and UP restore the normal one; other
				// actions such as MOVE leave the arrow as it is.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					vert.getImageArrow().setBackgroundResource(R.drawable.btn_arrow_02_touch);
					break;

				case MotionEvent.ACTION_CANCEL:
					vert.getImageArrow().setBackgroundResource(R.drawable.btn_arrow_02_normal);
					break;

				case MotionEvent.ACTION_UP:
					vert.getImageArrow().setBackgroundResource(R.drawable.btn_arrow_02_normal);
					// Type 0 is an order; every other type, not just 1, takes the text-summary
					// branch at the end.
					if(data.records.get(position).type == 0) {
						int orderStatus = data.records.get(position).orderStatus;
						int payMethod = data.records.get(position).payMethod;
						// The labels read unpaid, paid and shipped; orderStatus 0 gives unpaid, 1
						// gives paid, and any other value, e.g. 2 or 5, gives shipped.
						String strOrderStatus = "未付款";
						if(orderStatus == 0) strOrderStatus = "未付款";
						else if(orderStatus == 1)  strOrderStatus = "已付款";
						else strOrderStatus = "已寄送";

						String strPayMethod = "ATM";
						// payMethod 0 maps to bonus redemption, 3 to credit card, and anything
						// else, e.g. 1 or 2, to ATM.
						if(payMethod == 0) strPayMethod = "紅利兌換";
						else if(payMethod == 3) strPayMethod = "信用卡";
						else strPayMethod ="ATM";

						// The adapter's context must be a PagePurchase activity, otherwise this
						// cast throws ClassCastException on the first tap.
						final PagePurchase activity = ((PagePurchase)context);
						// Numbers are passed as display strings with a unit appended, e.g. postage
						// 60 becomes "60元" and totalBonus 300 becomes "300點"; only unpaid orders
						// get two action listeners.
						if(orderStatus == 0)
							activity.showdialog4(data.records.get(position).date,
									data.records.get(position).title,
									data.records.get(position).gift,
									data.records.get(position).totalWeight + "g",
									data.records.get(position).postage + "元",
									data.records.get(position).serviceCharge + "元",
									data.records.get(position).totalAmount + "元",
									data.records.get(position).totalBonus + "點",
									data.records.get(position).feedBackBonus + "點",
									strOrderStatus,
									strPayMethod,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The detail dialog is hidden before the record's
											// checkOutUrl is shown through WebViewADAction.
											activity.m_ll_dialog4.setVisibility(View.INVISIBLE);
											WebViewADAction.context = context;
											WebViewADAction.showDialogWebVeiw(data.records.get(position).checkOutUrl,true,true,null);
										}

									},new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											activity.m_ll_dialog4.setVisibility(View.INVISIBLE);
											// The second action swaps the detail dialog for a
											// confirm prompt asking whether to delete this order;
											// the cancel listener only hides the prompt.
											activity.showdialog2("是否確定要刪除此筆訂單？", "取消", "確定", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													activity.m_ll_dialog2.setVisibility(View.INVISIBLE);
												}
											}, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													activity.m_ll_dialog2.setVisibility(View.INVISIBLE);
													// The URL is the domain string, then the
													// purchase-history path, then "/" and the record id;
													// e.g. id 42 ends in "/42". It is passed with 0 to
													// refreshListView.
													String strdomain = context.getString(R.string.url_domain);
													String strdata = context.getString(R.string.url_purchase_history);
													activity.refreshListView(strdomain+strdata+"/"+data.records.get(position).id,0);
												}
											});

										}
									}
									);
						else
							((PagePurchase)context).showdialog4(data.records.get(position).date,
									data.records.get(position).title,
									data.records.get(position).gift,
									data.records.get(position).totalWeight + "g",
									data.records.get(position).postage + "元",
									data.records.get(position).serviceCharge + "元",
									data.records.get(position).totalAmount + "元",
									data.records.get(position).totalBonus + "點",
									data.records.get(position).feedBackBonus + "點",
									strOrderStatus,
									strPayMethod,
									new View.OnClickListener() {
										// Orders that are not unpaid get only a close action, and
										// null stands in for the second listener.
										@Override
										public void onClick(View v) {
											((PagePurchase)context).m_ll_dialog4.setVisibility(View.INVISIBLE);
										}
									},null
									);
					} else{
						// The message has four lines, each a header string followed by the
						// record's date, title, desc and bonus, joined with "\n".
						String header_1 = context.getString(R.string.str_purchase_title_8);
						String header_2 = context.getString(R.string.str_purchase_title_9);
						String header_3 = context.getString(R.string.str_purchase_title_10);
						String header_4 = context.getString(R.string.str_purchase_title_11);
						String result = header_1 +
								data.records.get(position).date + "\n" +
								header_2 +
								data.records.get(position).title + "\n" +
								header_3 +
								data.records.get(position).desc + "\n" +
								header_4 +
								data.records.get(position).bonus;

						MovieGoDaialog moviegodialog = new MovieGoDaialog(context);
						moviegodialog.setDialogMessage(result);
						moviegodialog.show();
					}
					break;
				}
				// Returning true consumes every event, so the view's own onTouchEvent never runs
				// and this listener alone gives the pressed feedback and opens dialogs.
				return true;
			}

		});

		return convertView;
	}

	/**
	 * Caches the five child views found at inflation so that rebinding a recycled row only sets
	 * text.
	 */
	private class ViewHolderVert {

		private LinearLayout vert_list_background;
		private TextView vert_list_text1;
		private TextView vert_list_text2;
		private TextView vert_list_text3;
		private ImageView vert_list_image_arrow;

		public ViewHolderVert(LinearLayout vert_list_background, TextView vert_list_text1, TextView vert_list_text2, TextView vert_list_text3, ImageView vert_list_image_arrow) {
			this.vert_list_background = vert_list_background;
			this.vert_list_text1 = vert_list_text1;
			this.vert_list_text2 = vert_list_text2;
			this.vert_list_text3 = vert_list_text3;
			this.vert_list_image_arrow = vert_list_image_arrow;
		}

		@SuppressWarnings("unused")
		private LinearLayout getBackground() {
			return vert_list_background;
		}

		private TextView getText1() {
			return vert_list_text1;
		}

		private TextView getText2() {
			return vert_list_text2;
		}

		private TextView getText3() {
			return vert_list_text3;
		}

		private ImageView getImageArrow() {
			return vert_list_image_arrow;
		}
	}
}
