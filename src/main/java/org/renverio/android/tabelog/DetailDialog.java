/*
 * Shows a restaurant's contact and opening details in a dialog, with buttons that open its web
 * page, open the phone dialer with its number, or close the dialog. The text comes from the
 * DetailResult and the page link from the Restaurant passed to the constructor. Non-pro users also
 * see an ad inside the adview container.
 */
package org.renverio.android.tabelog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.DetailResult;
import org.renverio.tabelog4j.Restaurant;

public class DetailDialog extends Dialog{
	private Context context;
	private Restaurant restaurant;
	private DetailResult detail;
	private CommentTask task;

	private String tag = TabelogActivity.tag;
	
	ADG adg = null;
	
	public DetailDialog(Context context, 
			TabelogActivity activity,
			Restaurant restaurant,
			DetailResult detail){
		super(context);
		this.context = context;
		this.restaurant = restaurant;
		this.detail = detail;
		String title = context.getString(R.string.detail)+ ": " + restaurant.getName();
		this.setTitle(title);
		this.setContentView(R.layout.detail);
		// The dialog spans the full width but is only as tall as its content needs.
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView telText = (TextView)findViewById(R.id.tel_text);
		telText.setText(detail.getTel());
		TextView addrText = (TextView)findViewById(R.id.addr_text);
		addrText.setText(detail.getAddr());
		TextView accessText = (TextView)findViewById(R.id.access_text);
		accessText.setText(detail.getAccess());
		TextView hourText = (TextView)findViewById(R.id.hour_text);
		String hourHtml = detail.getHourHtml();
		// When no hour HTML is present, the hour field keeps the layout's text; otherwise the HTML
		// markup is rendered as styled text.
		if(hourHtml != null){
			hourText.setText(Html.fromHtml(hourHtml));
		}
		TextView holidayText = (TextView)findViewById(R.id.holiday_text);
		holidayText.setText(detail.getHoliday());

		Button call_button = (Button)findViewById(R.id.tel_button);
		call_button.setOnClickListener(new CallClickAdapter());
		
		Button web_button = (Button)findViewById(R.id.web_button);
		web_button.setOnClickListener(new WebClickAdapter());
		
		Button close_button = (Button)findViewById(R.id.close_button);
		close_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				DetailDialog.this.dismiss();
			}
		});
		
		
		LinearLayout adview = (LinearLayout)findViewById(R.id.adview);
		// Non-pro users get an ad centred at the top of the container. For pro users the container
		// is set to GONE so it takes no space.
		if(!activity.isPro()){
			adview.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			adg = new ADG(context);
			String adgid = context.getString(R.string.adgid);
			adg.setLocationId(adgid);
			adg.setAdFrameSize(ADG.AdFrameSize.SP);
			adview.addView(adg);
		}
		else{
			adview.setVisibility(View.GONE);
		}	
	}
		
	private class WebClickAdapter implements View.OnClickListener{
		public WebClickAdapter(){	
		}
		public void onClick(View v){
			if(restaurant != null){
				// The restaurant's URL string is opened with ACTION_VIEW, so whichever app handles
				// that link shows the page.
				Uri uri = Uri.parse(restaurant.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
	}
	private class CallClickAdapter implements View.OnClickListener{
		public CallClickAdapter(){
		}
		public void onClick(View v){
			if(detail != null){
				String tel = detail.getTel();
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Uri uri = Uri.parse("tel:" + tel);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				context.startActivity(intent);
			}
		}
	}

	
}
