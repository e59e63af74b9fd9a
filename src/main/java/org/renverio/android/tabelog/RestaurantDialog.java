/*
 * Shows one restaurant in a full-width dialog with no title. The constructor fills the name, the
 * price and situation text, the category, the station and three five-star score rows from the
 * Restaurant, then gives each button a private click listener. The listeners read the same
 * restaurant and the context passed to the constructor. Some start another app through an Intent
 * (a web address, a mail chooser, a navicon: URI). Others run a DetailTask or CommentTask that is
 * handed this dialog, which exposes the restaurant through getRestaurant. Whether the ADG view is
 * added and whether the navicon button shows are decided once, at construction, by asking the
 * activity.
 */
package org.renverio.android.tabelog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.Restaurant;

public class RestaurantDialog extends Dialog {

  /**
   * Log tag taken from the activity; it is used only when the mail chooser fails to start.
   */
  private String tag = TabelogActivity.tag;
  /**
   * Stays null when activity.isPro() returns true; otherwise holds the view added to the adview
   * layout.
   */
  ADG adg;
  private Context context;
  private Restaurant restaurant;

  /**
   * The activity is consulted only here, for isPro and hasNavicon, and is not kept. The context is
   * kept because the listeners start activities through it and toDescription reads string
   * resources through it.
   */
  public RestaurantDialog(Context context, TabelogActivity activity,
      Restaurant restaurant) {
    super(context);
    adg = null;
    this.context = context;
    this.restaurant = restaurant;

    // The no-title feature has to be requested before setContentView, because Android rejects
    // window feature requests once content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.restaurant);
    // Called after the content is set, so the dialog spans the screen width while its height
    // follows the layout.
    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    ImageView icon = (ImageView) findViewById(R.id.icon);
    icon.setImageResource(R.drawable.restaurant_icon);

    TextView nview = (TextView) findViewById(R.id.restaurant_name);
    nview.setText(restaurant.getName());
    nview.setOnClickListener(new NameClickAdapter(this));

    TextView tview = (TextView) findViewById(R.id.restaurant_text);
    tview.setText(toDescription(restaurant));

    TextView hview = (TextView) findViewById(R.id.restaurant_category);
    hview.setText(restaurant.getCategory());

    TextView sview = (TextView) findViewById(R.id.restaurant_station);
    sview.setText(restaurant.getStation());

    // Each score method writes only its own text and star views, so the order of these three calls
    // does not matter.
    setTotalScore();
    setLunchScore();
    setDinnerScore();

    Button durl = (Button) findViewById(R.id.url_button);
    durl.setOnClickListener(new DetailClickAdapter(this));

    Button close = (Button) findViewById(R.id.close_button);
    close.setOnClickListener(new CloseClickAdapter(this));
    findViewById(R.id.credit_button).setOnClickListener(new CreditClickAdapter(this));
    
    Button mail = (Button) findViewById(R.id.mail_button);
    mail.setOnClickListener(new MailClickAdapter(this));

    Button comment = (Button) findViewById(R.id.comment_button);
    // With reviews, the count is appended to the button's existing label, so a count of 12 adds
    // "(12)". With none, the button is disabled and gets no listener, so this button never starts
    // a CommentTask for a restaurant without reviews.
    if (restaurant.getReviewCount() > 0) {
    	String button_str = comment.getText().toString();
    	button_str += "(" + restaurant.getReviewCount() + ")";
    	comment.setText(button_str);
    	comment.setOnClickListener(new CommentClickAdapter(this));
    	comment.setEnabled(true);
    } else {
    	comment.setEnabled(false);
    }

    LinearLayout adview = (LinearLayout) findViewById(R.id.adview);
    // When isPro returns false, an ADG view is configured with the location id from string
    // resources and the SP frame size, then placed top-centre in the adview layout. Otherwise the
    // layout is set to GONE so it takes no space.
    if (!activity.isPro()) {
    	adview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    	// create an ADG instance
    	this.adg = new ADG(context);

    	// set your LOCATION ID
    	String adgid = context.getString(R.string.adgid);
    	adg.setLocationId(adgid);

    	adg.setAdFrameSize(ADG.AdFrameSize.SP);
    	
    	adview.addView(adg);
    } else {
    	adview.setVisibility(View.GONE);
    }

    Button navicon_button = (Button) findViewById(R.id.navicon_button);
    // Without navicon support the button is removed from the layout rather than disabled, and no
    // listener is attached.
    if (activity.hasNavicon()) {
      navicon_button.setOnClickListener(new NaviconClickAdapter(this));
    } else {
      navicon_button.setVisibility(View.GONE);
    }
  }

  
  public Restaurant getRestaurant() {
    return restaurant;
  }

  /**
   * Star n (1 to 5) becomes half when the score is above n-1 and at most n-0.5, and full when it
   * is above n-0.5. The method returns at the first half star, or once the score is at most n. For
   * example, 3.7 fills stars 1 to 4 and stops, 0.5 makes star 1 half, and 0 sets no star image.
   * Stars that are not reached keep whatever image the layout gives them.
   */
  private void setTotalScore() {
    float score = restaurant.getTotalScore();

    TextView sview = (TextView) findViewById(R.id.restaurant_total_score);
    sview.setText("(" + score + ")");

    // one full or half star per point of the score
    if (score == 0) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_total_score_1);
      if (score <= 0.5) {
        view.setImageResource(R.drawable.star_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_on);
      }
    }

    if (score <= 1) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_total_score_2);
      if (score <= 1.5) {
        view.setImageResource(R.drawable.star_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_on);
      }
    }

    if (score <= 2) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_total_score_3);
      if (score <= 2.5) {
        view.setImageResource(R.drawable.star_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_on);
      }
    }

    if (score <= 3) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_total_score_4);
      if (score <= 3.5) {
        view.setImageResource(R.drawable.star_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_on);
      }
    }

    if (score <= 4) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_total_score_5);
      if (score <= 4.5) {
        view.setImageResource(R.drawable.star_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_on);
      }
    }
  }

  /**
   * Same star rule as setTotalScore, applied to the lunch score with the small star images. For
   * example, 4.6 gives five full stars, and 1.2 gives one full star and a half second.
   */
  private void setLunchScore() {
    float score = restaurant.getLunchScore();

    TextView sview = (TextView) findViewById(R.id.restaurant_lunch_score);
    sview.setText("(" + score + ")");

    // one full or half star per point of the score
    if (score == 0) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_lunch_score_1);
      if (score <= 0.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 1) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_lunch_score_2);
      if (score <= 1.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 2) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_lunch_score_3);
      if (score <= 2.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 3) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_lunch_score_4);
      if (score <= 3.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 4) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_lunch_score_5);
      if (score <= 4.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }
  }

  /**
   * Dinner counterpart of setLunchScore, with the same small images and thresholds; any score
   * above 4.5 fills all five stars.
   */
  private void setDinnerScore() {
    float score = restaurant.getDinnerScore();

    TextView sview = (TextView) findViewById(R.id.restaurant_dinner_score);
    sview.setText("(" + score + ")");

    // one full or half star per point of the score
    if (score == 0) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_dinner_score_1);
      if (score <= 0.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 1) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_dinner_score_2);
      if (score <= 1.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 2) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_dinner_score_3);
      if (score <= 2.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 3) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_dinner_score_4);
      if (score <= 3.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }

    if (score <= 4) {
      return;
    } else {
      ImageView view = (ImageView) findViewById(R.id.restaurant_dinner_score_5);
      if (score <= 4.5) {
        view.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        view.setImageResource(R.drawable.star_small_on);
      }
    }
  }

  /**
   * Builds three "label: value" lines for lunch price, dinner price and situation, with labels
   * from string resources. Every line, the last included, ends in a newline.
   */
  private String toDescription(Restaurant restaurant) {
    StringBuffer sb = new StringBuffer();

    sb.append(context.getString(R.string.lunch_price) + ": ");
    sb.append(restaurant.getLunchPrice() + "\n");

    sb.append(context.getString(R.string.dinner_price) + ": ");
    sb.append(restaurant.getDinnerPrice() + "\n");

    sb.append(context.getString(R.string.situation) + ": ");
    sb.append(restaurant.getSituation() + "\n");

    return sb.toString();
  }

  /**
   * Dismisses the dialog it was given; the constructor passes this dialog.
   */
  private class CloseClickAdapter implements View.OnClickListener {

    Dialog dialog;

    public CloseClickAdapter(Dialog dialog) {
      this.dialog = dialog;
    }

    public void onClick(View v) {
      dialog.dismiss();
    }
  }

  /**
   * A new DetailTask is built on every click and executed with no arguments; it is handed this
   * dialog.
   */
  private class DetailClickAdapter implements View.OnClickListener {

    RestaurantDialog dialog;

    public DetailClickAdapter(RestaurantDialog dialog) {
      this.dialog = dialog;
    }

    public void onClick(View v) {
      DetailTask task = new DetailTask(dialog);
      task.execute();
    }
  }
  
  /**
   * Attached only when the review count is above zero. Each click builds and executes a new
   * CommentTask that is handed this dialog.
   */
  private class CommentClickAdapter implements View.OnClickListener {

    RestaurantDialog dialog;

    public CommentClickAdapter(RestaurantDialog dialog) {
      this.dialog = dialog;
    }

    public void onClick(View v) {
      CommentTask task = new CommentTask(dialog);
      task.execute();
    }
  }
  
  /**
   * Opens a fixed web address with ACTION_VIEW through the outer context; the stored dialog is not
   * read.
   */
  private class CreditClickAdapter implements View.OnClickListener {

    RestaurantDialog dialog;

    public CreditClickAdapter(RestaurantDialog dialog) {
      this.dialog = dialog;
    }

    public void onClick(View v) {
      Uri uri = Uri.parse("http://tabelog.com/");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }
  
  /**
   * Shares the restaurant by mail. On each click the subject and a four-line body (name, category,
   * station, URL) are built from the outer restaurant field.
   */
  private class MailClickAdapter implements View.OnClickListener {

    RestaurantDialog dialog;
    String url;

    public MailClickAdapter(RestaurantDialog dialog) {
      this.dialog = dialog;
      this.url = restaurant.getUrl();
    }

    public void onClick(View v) {
      String subject = "食べ地図: " + restaurant.getName();

      String text = "お店: " + restaurant.getName() + "\n";
      text += "カテゴリ: " + restaurant.getCategory() + "\n";
      text += "最寄り駅: " + restaurant.getStation() + "\n";
      text += "URL: " + restaurant.getUrl() + "\n";

      // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mail addresses, and no
      // recipient is filled in.
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse("mailto:"));
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, text);
      
      // Any exception while starting the chooser is only logged under the shared tag; the user is
      // shown no message.
      try {
        context.startActivity(
            Intent.createChooser(intent, "メーラーを選択"));
      } catch (Exception e) {
        Log.e(tag, "start intent error: " + e);
      }
    }
  }

  /**
   * Opens the restaurant's own URL with ACTION_VIEW. The URL is read through the dialog on every
   * click rather than stored when the listener is created.
   */
  private class NameClickAdapter implements View.OnClickListener {

    RestaurantDialog dialog;

    public NameClickAdapter(RestaurantDialog dialog) {
      this.dialog = dialog;
    }

    public void onClick(View v) {
      Uri uri = Uri.parse(dialog.getRestaurant().getUrl());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }

  private class NaviconClickAdapter implements View.OnClickListener {

    RestaurantDialog dialog;

    public NaviconClickAdapter(RestaurantDialog dialog) {
      this.dialog = dialog;
    }

    public void onClick(View v) {
      // hands the restaurant over to the Navicon app as a point of interest
      String url = "navicon://navicon.denso.co.jp/setPOI?ver=1.4";
      // Latitude and longitude are joined by a comma into one ll value. The remaining parameters
      // are appended to the string in turn, and only then is the whole string parsed into a Uri.
      url += "&ll=" + restaurant.getLatitude() + "," + restaurant.getLongitude();
      url += "&appName=YOUR_NAVICON_APP_NAME";
      url += "&title=" + restaurant.getName();
      url += "&tel=" + restaurant.getTel();
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }
}
