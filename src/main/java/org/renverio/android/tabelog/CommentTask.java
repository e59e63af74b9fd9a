/*
 * Fetches the reviews of the restaurant shown in a RestaurantDialog on a background thread and
 * lists them in an alert dialog. onPreExecute puts up a cancellable spinner. doInBackground
 * returns either a ReviewResult or the exception it caught. onPostExecute closes the spinner and
 * hands that object to DetailTask.showError, and it formats reviews only when showError returns
 * false. Cancelling the spinner cancels the task, so no result dialog follows.
 */
package org.renverio.android.tabelog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.Restaurant;
import org.renverio.tabelog4j.Review;
import org.renverio.tabelog4j.ReviewResult;

/**
 * AsyncTask for retrieving restaurant reviews.
 * 
 */
public class CommentTask extends AsyncTask<Void, Void, Object> 
    implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private String tag = TabelogActivity.tag;
	private RestaurantDialog dialog;
    private Context context;
    private TabelogActivity activity;
    private ProgressDialog progress;

    /**
     * Constructor
     * @param dialog RestaurantDialog object.
     */
	public CommentTask(RestaurantDialog dialog) {
        this.dialog = dialog;
        this.context = dialog.getContext();
        // The dialog must already have a TabelogActivity as its owner, because any other type
        // fails this cast. A null owner passes the cast but fails inside the try of
        // doInBackground, and that failure becomes an error result.
        this.activity = (TabelogActivity)dialog.getOwnerActivity();
	}

	@Override
    protected void onPreExecute() {
	    Log.d(tag, "CommentTask#onPreExecute()");

        String msg = context.getString(R.string.retrieving_comment);
        progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(msg);
        // Back and the cancel button both reach this task's listeners, and those listeners cancel
        // the task.
        progress.setCancelable(true);
        progress.setOnCancelListener(this);
        progress.setButton(context.getString(R.string.cancel), this);
        progress.show();
    }

    @Override
    protected Object doInBackground(Void... args) {
        Log.d(tag, "CommentTask#doInBackground()");
        Object output;

        // Every exception, including one from the tracker call, becomes the return value, so the
        // main thread decides how to report it.
        try {
            activity.getTracker().trackPageView("/comment");

            Restaurant restaurant = dialog.getRestaurant();
            output = activity.api.getReview(restaurant.getReviewUrl());
        }
        catch (Exception e) {
            output = e;
        }

        return output;
    }

    @Override
    protected void onPostExecute(Object obj) {
	    Log.d(tag, "CommentTask#onPostExecute()");

        // Closed first so the spinner goes away on both the error path and the success path.
        progress.dismiss();
        if (!DetailTask.showError(context, obj)) {
            ReviewResult ret = (ReviewResult)obj;
            final Restaurant restaurant = this.dialog.getRestaurant();

            // Each review adds five lines and a blank one: title, nickname, the total and four
            // part scores, visit and post dates, and the short comment. With no reviews the
            // message is empty, but the dialog is still shown with its title and buttons.
            StringBuffer sb = new StringBuffer();
            for (Review review : ret.getItems()) {
                sb.append(review.getTitle() + "\n");
                sb.append(review.getNickName() + "\n");
                sb.append("総合: " + review.getTotalScore()
                        + " (料理・味: " + review.getTasteScore()
                        + ", サービス: " + review.getServiceScore()
                        + ", 雰囲気: " + review.getMoodScore()
                        + ", CP: " + review.getCPScore() + ")\n");
                sb.append("訪問: " + review.getVisitDate() + ", 投稿: " + review.getReviewDate() + "\n");
                sb.append(review.getShortComment() + "\n\n");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(restaurant.getName());
            builder.setMessage(sb.toString());
            builder.setPositiveButton(context.getString(R.string.read_all),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    Uri uri = Uri.parse(restaurant.getReviewUrl());
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            builder.setNegativeButton(context.getString(R.string.close), null);
            builder.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Not interrupting lets the fetch run to its end, but a cancelled task skips
        // onPostExecute, so no review dialog appears.
        cancel(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancel(false);
    }
}
