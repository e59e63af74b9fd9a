/*
 * Shows a full-screen list of ten restaurant search conditions, lets the user change each one
 * through a single-choice picker, and turns the chosen settings into a RestaurantMapQuery handed
 * to the owning activity. All state lives in one selected-index field per condition. loadPref
 * fills these fields from the default shared preferences, and the constructor builds the list rows
 * from them. Each picker listener updates its field and row, and the picker's select button writes
 * every field back with savePref. Pressing search dismisses the dialog and calls doSearch, which
 * maps each index to its query value and starts either a current-location or a map-centre search.
 */
package org.renverio.android.tabelog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.RestaurantMapQuery;

public class ConditionSearchDialog extends Dialog
	implements AdapterView.OnItemClickListener{
	private Context context;
	private String tag = TabelogActivity.tag;
	private AdView adView = null;

	/**
	 * Each index selects an entry in the parallel names and values arrays below. The same index is
	 * what gets persisted, so reordering or shrinking an array changes what a stored preference
	 * means and can push a saved index past the array's end.
	 */
	private int presentIndex;
	private int category0Index;
	private int rangeIndex;
	private int numIndex;
	private int costTimeIndex;
	private int costMaxIndex;
	private int costMinIndex;
	private int situationIndex;
	private int lastTimeIndex;
	private int sundayIndex;
	
	/**
	 * Position 0 starts a search around the current location and position 1 around the map centre;
	 * doSearch switches on these two positions.
	 */
	private String[] presentNames = {"現在地","地図の中心"};

	private String[] category0Names = {"すべて",
			"レストラン","カフェ・喫茶","和食","洋食","中華","エスニック","ラーメン",
			"そば・うどん","カレー","焼肉","ステーキ・ハンバーグ","鍋","居酒屋","パン・スイーツ",
			"バー・お酒","寿司","おでん","焼き鳥"};
	
	/**
	 * Parallel to category0Names: the genre chosen at position i is sent to the query as the code
	 * at position i, so both arrays must keep the same length and order.
	 */
	private String[] category0Values = {"0",
			"RC","CC","RC RC01","RC RC02","RC RC03","RC RC04","MC",
			"RC RC01 RC0104","RC RC12","RC RC13","RC RC02 RC0201","RC RC14","RC RC21","SC",
			"BC","RC RC01 RC0102","RC RC01 RC0108","RC RC01 RC0106"};
			
	/**
	 * Filled from string-array resources in the constructor. doSearch parses the values as a float
	 * for range and an int for count, so every value entry must be a numeric string.
	 */
	private String[] rangeNames;
	private String[] rangeValues;

	private String[] numNames;
	private String[] numValues;

	private String[] costTimeNames = {"昼","夜"};
	private int[] costTimeValues = {1,2};

	private String[] costMaxNames = {"指定なし","1,000円","2,000円","3,000円","4,000円","5,000円",
			"6,000円","8,000円","10,000円","15,000円","20,000円","30,000円"};
	private String[] costMinNames = {"指定なし","1,000円","2,000円","3,000円","4,000円","5,000円",
			"6,000円","8,000円","10,000円","15,000円","20,000円","30,000円"};

	private String[] situationNames = {"指定なし","友人・同僚と","デート","接待","宴会","家族・子供と","一人で"};
	private int[] situationValues = {0,1,2,3,4,5,6};
	
	private String[] lastTimeNames = {"指定なし","ランチ","夜10時以降入店OK","夜12時以降入店OK","始発まで営業","朝食"};
	/**
	 * Values map positionally to lastTimeNames and are not in ascending order; for example, index
	 * 4 ("始発まで営業") sends 6 and index 5 ("朝食") sends 4.
	 */
	private int[] lastTimeValues = {0,1,2,5,6,4};

	private String[] sundayNames = {"指定なし","あり"};
	/**
	 * A null value means no Sunday filter. doSearch calls setSunday only when the value is
	 * non-null, so index 0 leaves the query's Sunday setting untouched.
	 */
	private String[] sundayValues = {null,"3"};

	/**
	 * Rows are in a fixed order, 0 to 9, that onItemClick's cases and each listener's items.get
	 * position rely on. Inserting a row means renumbering all of them.
	 */
	private ArrayList<ConditionItem> items;
	private ConditionListAdapter adapter;
	
	/**
	 * The context must be a TabelogActivity, since it is cast to one for the ad check.
	 */
	public ConditionSearchDialog(Context context, boolean pro){
		super(context);
		this.context = context;
		this.setTitle(context.getString(R.string.search_condition));
		this.setContentView(R.layout.condition);
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TabelogActivity activity = (TabelogActivity)context;
		// Only non-pro users get a banner ad, added to the ad_view container; requests from the
		// emulator are marked as test requests.
		if(!activity.isPro()){
			String adId = context.getString(R.string.ad_id);
			adView = new AdView(activity);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(adId);
			LinearLayout layout = (LinearLayout)findViewById(R.id.ad_view);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			adView.loadAd(adRequest);
		}
		
		// Preferences must be loaded before the rows are built, because each row's initial text is
		// looked up from its saved index.
		loadPref();
		
		Resources res = context.getResources();
		
		ListView list = (ListView)findViewById(R.id.condition_list);
		
		// A saved rangeIndex or numIndex must still fall within these resource arrays, or the row
		// lookups below throw ArrayIndexOutOfBoundsException.
		rangeNames = res.getStringArray(R.array.pref_range);
		rangeValues = res.getStringArray(R.array.pref_range_values);
	
		numNames = res.getStringArray(R.array.pref_page_lst);
		numValues = res.getStringArray(R.array.pref_page_lst_values);
		
		items = new ArrayList<ConditionItem>();
		ConditionItem presentItem = new ConditionItem("検索場所",
				presentNames[presentIndex]);
		items.add(presentItem);
		
		ConditionItem categoryItem = new ConditionItem("ジャンル",
				category0Names[category0Index]);
		items.add(categoryItem);

		ConditionItem rangeItem = new ConditionItem("検索範囲",
				rangeNames[rangeIndex]);
		items.add(rangeItem);
		
		ConditionItem numItem = new ConditionItem("検索数",
				numNames[numIndex]);
		items.add(numItem);
		
		ConditionItem costTimeItem = new ConditionItem("予算(時間)",
				costTimeNames[costTimeIndex]);
		items.add(costTimeItem);
		
		ConditionItem costMaxItem = new ConditionItem("予算(上限)",
				costMaxNames[costMaxIndex]);
		items.add(costMaxItem);
		
		ConditionItem costMinItem = new ConditionItem("予算(下限)",
				costMinNames[costMinIndex]);
		items.add(costMinItem);

		ConditionItem situationItem = new ConditionItem("ｼﾁｭｴｰｼｮﾝ",
				situationNames[situationIndex]);
		items.add(situationItem);
		
		ConditionItem lastTimeItem = new ConditionItem("営業時間",
				lastTimeNames[lastTimeIndex]);
		items.add(lastTimeItem);
		
		ConditionItem sundayItem = new ConditionItem("日曜営業",
				sundayNames[sundayIndex]);
		items.add(sundayItem);
		
		// The adapter shares the items list, so listeners change a row by mutating its
		// ConditionItem and calling notifyDataSetChanged rather than replacing the list.
		adapter = new ConditionListAdapter(context,R.layout.condition_item, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		Button closeButton = (Button)findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				ConditionSearchDialog.this.dismiss();
			}
		});
		Button searchButton = (Button)findViewById(R.id.search_button);
		searchButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Dismisses before searching. The search reads the in-memory indexes, so
				// conditions that were picked but never confirmed with a picker's select button
				// are still used, just not saved.
				ConditionSearchDialog.this.dismiss();
				doSearch();
			}
		});
	}

	/**
	 * Defaults for a first run: range, result count and budget time start at position 1 (for
	 * budget time that is "夜"), and every other condition starts at position 0.
	 */
	private void loadPref(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		presentIndex = pref.getInt("pref_cond_present", 0);
		category0Index = pref.getInt("pref_cond_category0", 0);
		rangeIndex = pref.getInt("pref_cond_range", 1);
		numIndex = pref.getInt("pref_cond_num", 1);
		costTimeIndex = pref.getInt("pref_cond_cost_time", 1);
		costMaxIndex = pref.getInt("pref_cond_cost_max", 0);
		costMinIndex = pref.getInt("pref_cond_cost_min", 0);
		situationIndex = pref.getInt("pref_cond_situation", 0);
		lastTimeIndex = pref.getInt("pref_cond_lasttime", 0);
		sundayIndex = pref.getInt("pref_cond_sunday", 0);
	}

	private void savePref(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("pref_cond_present", presentIndex);
		editor.putInt("pref_cond_category0", category0Index);
		editor.putInt("pref_cond_range", rangeIndex);
		editor.putInt("pref_cond_num", numIndex);
		editor.putInt("pref_cond_cost_time", costTimeIndex);
		editor.putInt("pref_cond_cost_max", costMaxIndex);
		editor.putInt("pref_cond_cost_min", costMinIndex);
		editor.putInt("pref_cond_situation", situationIndex);
		editor.putInt("pref_cond_lasttime", lastTimeIndex);
		editor.putInt("pref_cond_sunday", sundayIndex);
		// commit writes synchronously on the calling thread, so the preferences are stored before
		// the picker's button handling returns.
		editor.commit();
	}
	
	/**
	 * position is the tapped row, matching the order in which items were added in the constructor.
	 * Each case opens a single-choice picker with the current index pre-selected and a select
	 * button that persists all conditions.
	 */
	public void onItemClick(AdapterView<?> adapter,View view, int position, long id){
		switch(position){
		case 0:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("検索場所を選択");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(presentNames, presentIndex,
					new PresentClickListener());
			dialog.show();
			break;
		}
		case 1:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("ジャンルを選択");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(category0Names, category0Index,
					new Category0ClickListener());
			dialog.show();
			break;
		}
		case 2:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("検索範囲");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(rangeNames, rangeIndex, new RangeClickListener());
			dialog.show();
			break;
		}
		case 3:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("検索数");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(numNames, numIndex, new NumClickListener());
			dialog.show();
			break;
		}
		case 4:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("予算(時間)");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(costTimeNames, costTimeIndex,
					new CostTimeClickListener());
			dialog.show();
			break;
		}
		case 5:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("予算(上限)");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(costMaxNames, costMaxIndex,
					new CostMaxClickListener());
			dialog.show();
			break;
		}
		case 6:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("予算(下限)");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(costMinNames, costMinIndex,
					new CostMinClickListener());
			dialog.show();
			break;
		}
		case 7:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("シチュエーション");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(situationNames, situationIndex,
					new SituationClickListener());
			dialog.show();
			break;
		}
		case 8:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("営業時間");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(lastTimeNames, lastTimeIndex,
					new LastTimeClickListener());
			dialog.show();
			break;
		}
		case 9:
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("日曜営業");
			dialog.setNegativeButton(context.getString(R.string.select),
					new CommitClickListener());
			dialog.setSingleChoiceItems(sundayNames, sundayIndex,
					new SundayClickListener());
			dialog.show();
			break;
		}
		}
	}

	/**
	 * Maps each stored index to its value and builds the query; it relies on the owner activity
	 * being a TabelogActivity.
	 */
	private void doSearch(){
		Log.d(tag,"doSearch()");
		TabelogActivity activity = (TabelogActivity)getOwnerActivity();
		String category = category0Values[category0Index];
		// For example, if rangeValues[rangeIndex] is "1.5", range becomes 1.5f; a non-numeric
		// entry throws NumberFormatException here.
		float range = Float.parseFloat(rangeValues[rangeIndex]);
		int num = Integer.parseInt(numValues[numIndex]);
		int costTime = costTimeValues[costTimeIndex];
		int situation = situationValues[situationIndex];
		int lastTime = lastTimeValues[lastTimeIndex];
		String sunday = sundayValues[sundayIndex];
		RestaurantMapQuery query = new RestaurantMapQuery();
		if(sunday != null){
			query.setSunday(sunday);
		}
		if(category != null){
			query.setCategory(category);
		}
		query.setCostTime(costTime);
		// The budget bounds are sent as the selected positions themselves, from 0 for "指定なし" up to
		// 11 for "30,000円", not as yen amounts.
		query.setCostMax(costMaxIndex);
		query.setCostMin(costMinIndex);
		query.setSituation(situation);
		query.setLastTime(lastTime);
		
		// range and num are passed alongside the query rather than set on it. A presentIndex other
		// than 0 or 1 starts no search.
		switch(presentIndex){
		case 0:
		{
			activity.doLocationSearch(range,num,query);
			break;
		}
		case 1:
		{
			activity.doMapSearch(range,num,query);
			break;
		}
		}
	}
	
	/**
	 * Shared by every picker's select button; it saves all ten indexes, not only the one just
	 * changed.
	 */
	private class CommitClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int whichButton){
			savePref();
		}
	}

	/**
	 * Each picker listener follows the same steps: store the chosen position i, write its display
	 * name into the matching row, then notify the adapter so the list redraws.
	 */
	private class PresentClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			presentIndex = i;
			ConditionItem item = items.get(0);
			item.setValue(presentNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	private class Category0ClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			category0Index = i;
			ConditionItem item = items.get(1);
			item.setValue(category0Names[i]);
			adapter.notifyDataSetChanged();	
		}
	}
	private class RangeClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			rangeIndex = i;
			ConditionItem item = items.get(2);
			item.setValue(rangeNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	private class NumClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			numIndex = i;
			ConditionItem item = items.get(3);
			item.setValue(numNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	private class CostTimeClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			costTimeIndex = i;
			ConditionItem item = items.get(4);
			item.setValue(costTimeNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	private class CostMaxClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			costMaxIndex = i;
			ConditionItem item = items.get(5);
			item.setValue(costMaxNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	private class CostMinClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			costMinIndex = i;
			ConditionItem item = items.get(6);
			item.setValue(costMinNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	private class SituationClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			situationIndex = i; 
			ConditionItem item = items.get(7);
			item.setValue(situationNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	private class LastTimeClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			lastTimeIndex = i;
			ConditionItem item = items.get(8);
			item.setValue(lastTimeNames[i]);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Row 9: choosing "あり" makes doSearch send "3" as the Sunday value, while choosing "指定なし"
	 * sends nothing.
	 */
	private class SundayClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface d, int i){
			sundayIndex = i;
			ConditionItem item = items.get(9);
			item.setValue(sundayNames[i]);
			adapter.notifyDataSetChanged();
		}
	}

}
