/*
 * Turns a list of Restaurant items into rows showing a 1-based rank, the name, the category, a
 * five-star total score and a picture. Pictures load lazily. getView starts one ImageTask per row
 * position, handing it the shared images array and the position. Until that array slot holds a
 * bitmap, the row shows a progress bar in place of the picture. The images and tasks arrays run
 * parallel to the item list: both are sized from it once in the constructor and indexed by row
 * position.
 */
package org.renverio.android.tabelog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.Restaurant;

public class RestaurantListAdapter extends ArrayAdapter<Restaurant> {

  private String tag = TabelogActivity.tag;
  private Context context;
  private int resourceId;
  private List<Restaurant> items;
  private LayoutInflater inflater;
  /**
   * Loaded pictures by row position; a null slot means nothing has been stored yet.
   */
  private Bitmap[] images;
  /**
   * The task started for each position, kept so that drawing the same row again does not start a
   * second load.
   */
  private ImageTask[] tasks;

  public RestaurantListAdapter(Context context, int textViewResourceId,
      List<Restaurant> objects) {
    super(context, textViewResourceId, objects);
    // Rows are inflated from textViewResourceId directly in getView, and the given list is kept so
    // that a position maps straight to its item.
    this.context = context;
    this.resourceId = textViewResourceId;
    this.items = objects;
    this.inflater = (LayoutInflater)
        context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    this.images = new Bitmap[objects.size()];
    this.tasks = new ImageTask[objects.size()];
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Inflate only when no recycled row is offered. A recycled row has every view below
    // overwritten, including all five stars, which setTotalScore resets.
    if (view == null) {
      view = inflater.inflate(resourceId, null);
    }

    // position + 1
    Restaurant restaurant = items.get(position);
    TextView numView = (TextView) view.findViewById(R.id.list_num);
    // Rows are numbered from 1, so position 0 shows 1.
    numView.setText(String.valueOf(position+1));

    // name
    TextView nameView = (TextView) view.findViewById(R.id.list_name);
    nameView.setText(restaurant.getName());

    // category
    TextView categoryView = (TextView) view.findViewById(R.id.list_category);
    categoryView.setText(restaurant.getCategory());

    // total score
    setTotalScore(view, restaurant.getTotalScore());

    // image
    ImageView imageView = (ImageView) view.findViewById(R.id.list_image);
    ProgressBar progress = (ProgressBar) view.findViewById(R.id.list_progress);
    // A bitmap is cached: hide the progress bar and show the picture, which a recycled row may
    // have left hidden.
    if (images[position] != null) {
      progress.setVisibility(View.GONE);
      imageView.setImageBitmap(images[position]);
      imageView.setVisibility(View.VISIBLE);
    } else {
      // show the progress bar until the image has been loaded
      imageView.setVisibility(View.GONE);
      progress.setVisibility(View.VISIBLE);
      // Start a load only once per position. Later calls for the same row, during or after that
      // load, just keep the progress bar showing while images[position] stays null.
      if (tasks[position] == null) {
        ImageTask task =
            new ImageTask(this, images, position);
        tasks[position] = task;
        task.execute(restaurant.getImageUrl());
      }
    }
    return view;
  }

  /**
   * Same star rule as RestaurantDialog.setTotalScore, drawn with small star images: full above n -
   * 0.5, half above n - 1, empty otherwise. For example, 2.4 gives two full stars and a half
   * third.
   */
  private void setTotalScore(View view, float score) {
    TextView sView = (TextView) view.findViewById(R.id.list_total_score);
    sView.setText("(" + score + ")");
    // a reused row starts again from five empty stars
    for (int id : new int[] {R.id.list_total_score_1, R.id.list_total_score_2,
        R.id.list_total_score_3, R.id.list_total_score_4, R.id.list_total_score_5}) {
      ((ImageView) view.findViewById(id)).setImageResource(R.drawable.star_small_off);
    }
    // one full or half star per point of the score
    if (score == 0) {
      // A zero score leaves all five stars at the off image set above, while the text still reads
      // "(0.0)".
      return;
    } else {
      ImageView sImage =
          (ImageView) view.findViewById(R.id.list_total_score_1);
      if (score <= 0.5) {
        sImage.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        sImage.setImageResource(R.drawable.star_small_on);
      }
    }
    if (score <= 1) {
      return;
    } else {
      ImageView sImage =
          (ImageView) view.findViewById(R.id.list_total_score_2);
      if (score <= 1.5) {
        sImage.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        sImage.setImageResource(R.drawable.star_small_on);
      }
    }
    if (score <= 2) {
      return;
    } else {
      ImageView sImage =
          (ImageView) view.findViewById(R.id.list_total_score_3);
      if (score <= 2.5) {
        sImage.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        sImage.setImageResource(R.drawable.star_small_on);
      }
    }
    if (score <= 3) {
      return;
    } else {
      ImageView sImage =
          (ImageView) view.findViewById(R.id.list_total_score_4);
      if (score <= 3.5) {
        sImage.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        sImage.setImageResource(R.drawable.star_small_on);
      }
    }
    if (score <= 4) {
      return;
    } else {
      ImageView sImage =
          (ImageView) view.findViewById(R.id.list_total_score_5);
      // Scores above 4.5 end with all five stars full.
      if (score <= 4.5) {
        sImage.setImageResource(R.drawable.star_small_half);
        return;
      } else {
        sImage.setImageResource(R.drawable.star_small_on);
      }
    }
  }
}
