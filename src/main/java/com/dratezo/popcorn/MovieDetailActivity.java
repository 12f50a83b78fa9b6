/*
 * Shows one movie passed in the launching intent: poster, name, genre, rating stars, trailer
 * button, synopsis with extra details, a notify toggle and, for now-showing movies, showtimes for
 * three days. onCreate reads the movie, type, starting day and cinema filter from the intent,
 * builds the views, and for now-showing movies sends three showtime requests at once. Each
 * request's callback stores its day's results and calls onFinishSync, which counts completions
 * and, once all three are in, renders the selected day. Tapping a day label re-renders from the
 * stored results without new requests. The notify toggle first requires a Facebook login, then
 * calls the subscription API and flips the movie's Notify flag on success.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dratezo.popcorn.custom_views.CustomTextView;
import com.dratezo.popcorn.custom_views.SynopsisTextView;
import com.dratezo.popcorn.fragments.AdMobFragment;
import com.dratezo.popcorn.helpers.AlertHelper;
import com.dratezo.popcorn.helpers.DataHelper;
import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.helpers.ProgressDialogHelper;
import com.dratezo.popcorn.helpers.RatingsHelper;
import com.dratezo.popcorn.helpers.ShowtimesHelper;
import com.dratezo.popcorn.models.AdLayer;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.CinemaShowResult;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.models.MovieResults;
import com.dratezo.popcorn.models.ShowTimes;
import com.dratezo.popcorn.models.UserData;
import com.dratezo.popcorn.requests.MovieShowtimeRequest;
import com.dratezo.popcorn.requests.UpcomingMovieNotificationAPI;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.GAEvents;
import com.dratezo.popcorn.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MovieDetailActivity
  extends BaseFacebookActivity
{
  /**
   * The three showtime requests of the current load; its length (3) is the completion target that
   * onFinishSync compares its counters against.
   */
  Request<?>[] allRequests;
  /**
   * Results for Constants.DAY_AFTER, set by req3's listener; stays null when that request fails,
   * which setupDayShowtimes shows as a per-day error message.
   */
  MovieResults dayAfterResults;
  /**
   * errorAPICounts counts only failed responses and finishedAPICount counts every response; both
   * are reset to 0 before each batch in getShowtimings.
   */
  int errorAPICounts;
  /**
   * Cinema ID passed to every showtime request; -1 when the intent carries no filter.
   */
  int filterCinemaId;
  int finishedAPICount;
  /**
   * Which day's results setupDayShowtimes renders; starts from the intent extra and changes when a
   * day label is tapped.
   */
  int loadShowtimesForDay;
  /**
   * Compared against TYPE_NOW_SHOWING (load showtimes, hide notify) and TYPE_UPCOMING (expand the
   * synopsis fully); defaults to TYPE_UPCOMING.
   */
  int mType;
  Movie movie;
  /**
   * Used by both the back arrow and the logo.
   */
  private View.OnClickListener mBackClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      MovieDetailActivity.this.finish();
    }
  };
  /**
   * Opens CinemaDetailActivity for the Cinema that setupDayShowtimes stored as the tapped name
   * view's tag.
   */
  private View.OnClickListener mCinemaClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      Cinema cinema = (Cinema)v.getTag();
      Intent intent = new Intent(MovieDetailActivity.this, CinemaDetailActivity.class);
      intent.putExtra(Constants.EXTRA_CINEMA, cinema);
      MovieDetailActivity.this.startActivity(intent);
    }
  };
  /**
   * Shared by all three showtime requests; a failure still counts as a finished request, so the
   * batch can complete.
   */
  private Response.ErrorListener mErrorListener = new Response.ErrorListener()
  {
    public void onErrorResponse(VolleyError error)
    {
      MovieDetailActivity.this.onFinishSync(false);
    }
  };
  /**
   * Without a Facebook session the tap only starts the login; the subscription is then sent from
   * afterFacebookLogin.
   */
  private View.OnClickListener mNotifyClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (!Utils.isFBLogin())
      {
        MovieDetailActivity.this.loginToFacebook();
        return;
      }
      MovieDetailActivity.this.subscribeToMovieNotifications();
    }
  };
  /**
   * Today's and tomorrow's results, filled in the same way as dayAfterResults.
   */
  MovieResults todayResults;
  MovieResults tomorrowResults;
  TextView tvDayAfter;
  TextView tvToday;
  TextView tvTomorrow;
  /**
   * Maps each day label to its day constant and re-renders from results already fetched; no
   * network request is made here.
   */
  private View.OnClickListener dayClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      switch (v.getId())
      {
        case R.id.tvToday:
          MovieDetailActivity.this.loadShowtimesForDay = Constants.TODAY;
          break;
        case R.id.tvTomorrow:
          MovieDetailActivity.this.loadShowtimesForDay = Constants.TOMORROW;
          break;
        case R.id.tvDayAfter:
          MovieDetailActivity.this.loadShowtimesForDay = Constants.DAY_AFTER;
          break;
        default:
          MovieDetailActivity.this.loadShowtimesForDay = Constants.TODAY;
          break;
      }
      MovieDetailActivity.this.setupDayShowtimes();
    }
  };
  
  /**
   * Queues one MovieShowtimeRequest per day (today, tomorrow, day after), all for the same movie
   * and cinema filter, and keeps the progress dialog up until onFinishSync has seen all three
   * finish. The array and counters are set before any request is queued, so every callback sees a
   * target of 3 and zeroed counters.
   */
  private void getShowtimings()
  {
    // The dialog helper is created once and reused by subscribeToMovieNotifications.
    if (pd == null) {
      pd = new ProgressDialogHelper(this);
    }
    pd.show();
    MovieShowtimeRequest req1 = new MovieShowtimeRequest(new Response.Listener<MovieResults>()
    {
      public void onResponse(MovieResults movieResults)
      {
        MovieDetailActivity.this.todayResults = movieResults;
        MovieDetailActivity.this.onFinishSync(true);
      }
    }, this.mErrorListener, Constants.TODAY, this.movie.getMovieID(), this.filterCinemaId);
    
    MovieShowtimeRequest req2 = new MovieShowtimeRequest(new Response.Listener<MovieResults>()
    {
      public void onResponse(MovieResults movieResults)
      {
        MovieDetailActivity.this.tomorrowResults = movieResults;
        MovieDetailActivity.this.onFinishSync(true);
      }
    }, this.mErrorListener, Constants.TOMORROW, this.movie.getMovieID(), this.filterCinemaId);
    
    MovieShowtimeRequest req3 = new MovieShowtimeRequest(new Response.Listener<MovieResults>()
    {
      public void onResponse(MovieResults movieResults)
      {
        MovieDetailActivity.this.dayAfterResults = movieResults;
        MovieDetailActivity.this.onFinishSync(true);
      }
    }, this.mErrorListener, Constants.DAY_AFTER, this.movie.getMovieID(), this.filterCinemaId);
    this.allRequests = new Request<?>[] {req1,req2,req3};
    this.finishedAPICount = 0;
    this.errorAPICounts = 0;
     
    for (Request<?> request : this.allRequests)
    {
      PopcornApplication.mRequestQueue.add(request);
    }
  }
  
  /**
   * Appends each non-empty detail as its own paragraph after the synopsis, in a fixed order.
   * Example: synopsis "A heist." with only a director "X" set gives "A heist.\n\nDirector: X".
   */
  private String getSynopsis()
  {
    String synopsis = this.movie.getSynopsis();
    String releaseDate = this.movie.getReleaseDate();
    String runningTime = this.movie.getRunningTime();
    String director = this.movie.getDirector();
    String cast = this.movie.getCast();
    String value = synopsis;
    if (!Utils.isEmpty(releaseDate)) {
      value = value + "\n\nRelease Date: " + releaseDate;
    }
    if (!Utils.isEmpty(runningTime)) {
      value = value + "\n\nRunning time: " + runningTime;
    }
    if (!Utils.isEmpty(director)) {
      value = value + "\n\nDirector: " + director;
    }
    if (!Utils.isEmpty(cast)) {
      value = value + "\n\nCast: " + cast;
    }
    return value;
  }
  
  /**
   * Binds the movie's fields to the header views and wires the listeners. The three day labels are
   * kept in fields because the setupToday, setupTomorrow and setupDayAfter methods recolor them
   * later.
   */
  private void initViews()
  {
    ImageView ivPoster = (ImageView)findViewById(R.id.ivPoster);
    TextView tvName = (TextView)findViewById(R.id.tvName);
    TextView tvExtraInfo = (TextView)findViewById(R.id.tvExtraInfo);
    LinearLayout lvStars = (LinearLayout)findViewById(R.id.lvStars);
    if (!Utils.isEmpty(this.movie.ListingImage)) {
      Picasso.with(this).load(this.movie.ListingImage).into(ivPoster);
    }
    tvName.setText(this.movie.getMovieName());
    tvExtraInfo.setText(this.movie.getGenre());
    setupNotify();
    // Cleared first so that only one rating view is ever present.
    lvStars.removeAllViews();
    // RatingsHelper may return null, and in that case no stars are shown.
    View ratingView = RatingsHelper.getRatingView(getLayoutInflater(), this.movie.Rating, lvStars);
    if (ratingView != null) {
      lvStars.addView(ratingView);
    }
    ImageView ivTrailer = (ImageView)findViewById(R.id.ivTrailer);
    // The trailer button is hidden when the movie has no trailer.
    if (Utils.isEmpty(this.movie.getTrailer())) {
      ivTrailer.setVisibility(View.GONE);
    }
    else
    {
      ivTrailer.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          GAHelper.trackEvent(MovieDetailActivity.this, GAEvents.EVENT_MOVIE_TRAILER, GAEvents.EVENT_ACTION_NAME, String.format("MovieID=%d", MovieDetailActivity.this.movie.getMovieID()));
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(MovieDetailActivity.this.movie.getTrailer()));
          MovieDetailActivity.this.startActivity(intent);
        }
      });
    }
    SynopsisTextView tvSynopsis = (SynopsisTextView)findViewById(R.id.tvSynopsis);
    tvSynopsis.setText(getSynopsis());
    // Upcoming movies never load showtimes, so the synopsis is shown in full with the show-more
    // control disabled.
    if (this.mType == Constants.TYPE_UPCOMING)
    {
      tvSynopsis.showOriginalText();
      tvSynopsis.disableShowMore();
    }
    this.tvToday = (TextView)findViewById(R.id.tvToday);
    this.tvTomorrow = (TextView)findViewById(R.id.tvTomorrow);
    this.tvDayAfter = (TextView)findViewById(R.id.tvDayAfter);
    this.tvToday.setOnClickListener(this.dayClickListener);
    this.tvTomorrow.setOnClickListener(this.dayClickListener);
    this.tvDayAfter.setOnClickListener(this.dayClickListener);
    ImageView ivBack = (ImageView)findViewById(R.id.ivBack);
    ImageView ivLogo = (ImageView)findViewById(R.id.ivLogo);
    ivBack.setOnClickListener(this.mBackClickListener);
    ivLogo.setOnClickListener(this.mBackClickListener);
  }
  
  /**
   * Called once per showtime response, whether it succeeded or failed; synchronized so the two
   * counters change together. Only when all three requests fail does it dismiss the dialog, show
   * the alert and skip rendering. With any success, the showtimes section appears once the third
   * response arrives, and failed days stay null. Example: two failures and one success give
   * errorAPICounts 2 and finishedAPICount 3, so the section renders and the two failed days show
   * the per-day error.
   */
  private synchronized void onFinishSync(boolean success)
  {
    this.finishedAPICount += 1;
    if (!success)
    {
      this.errorAPICounts += 1;
      // True only when every request has finished and each one of them failed.
      if ((this.errorAPICounts == this.finishedAPICount) && (this.finishedAPICount == this.allRequests.length))
      {
        this.pd.dismiss();
        AlertHelper.showAlert(this, getString(R.string.generic_error_msg_title), getString(R.string.showtime_movie_error), null, null, null, null);
        return;
      }
    }
    if (this.finishedAPICount == this.allRequests.length)
    {
      findViewById(R.id.llShowtimes).setVisibility(View.VISIBLE);
      setupDayShowtimes();
      this.pd.dismiss();
    }
  }
  
  /**
   * Highlights the day-after label in white and dims the other two.
   */
  private void setupDayAfter()
  {
    this.tvToday.setTextColor(getResources().getColor(R.color.transparent_white));
    this.tvTomorrow.setTextColor(getResources().getColor(R.color.transparent_white));
    this.tvDayAfter.setTextColor(getResources().getColor(R.color.white));
  }
  
  /**
   * Picks the stored results for loadShowtimesForDay, highlights that day's label, and rebuilds
   * llDayShowtimes from scratch. Each cinema gets a tappable upper-case name followed by its
   * showtimes view. With no results for that day, a single error message is shown instead.
   */
  private void setupDayShowtimes()
  {
    MovieResults resultsToShow;
    switch (this.loadShowtimesForDay)
    {
      case Constants.TODAY:
        resultsToShow = this.todayResults;
        setupToday();
        break;
      case Constants.TOMORROW:
        resultsToShow = this.tomorrowResults;
        setupTomorrow();
        break;
      case Constants.DAY_AFTER:
        resultsToShow = this.dayAfterResults;
        setupDayAfter();
        break;
      // An unknown day value falls back to today's results but leaves the label colors unchanged.
      default:
        resultsToShow = this.todayResults;
        break;
    }
    LinearLayout llDayShowtimes = (LinearLayout)findViewById(R.id.llDayShowtimes);
    // Removing the old children first keeps repeated day switches from stacking lists.
    llDayShowtimes.removeAllViews();
    if (resultsToShow == null)
    {
      CustomTextView tvError = new CustomTextView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 15, 0, 10);
      tvError.setLayoutParams(params);
      tvError.setTypeface("Roboto-Light.ttf");
      // In pixels, because getDimension already returns pixels.
      tvError.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.showtime_cinema_name));
      tvError.setTextColor(getResources().getColor(R.color.white));
      tvError.setText(getString(R.string.showtime_error_day));
      llDayShowtimes.addView(tvError);
      llDayShowtimes.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
      return;
    }
    List<CinemaShowResult> cinemaShowResults = resultsToShow.getCinemaShowResult();
    int index = 0;
    for (CinemaShowResult cinemaShowResult : cinemaShowResults)
    {
      // The cinema's name and ID used below come from DataHelper's lookup by the result's cinema
      // ID.
      Cinema cinema = DataHelper.getCinemaFromId(cinemaShowResult.getCinemaID());
      CustomTextView tvCinemaName = new CustomTextView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 10, 0, 10);
      tvCinemaName.setLayoutParams(params);
      tvCinemaName.setTypeface("Roboto-Light.ttf");
      tvCinemaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.showtime_cinema_name));
      tvCinemaName.setTextColor(getResources().getColor(R.color.white));
      tvCinemaName.setText(cinema.getCinemaName().toUpperCase(Locale.US));
      tvCinemaName.setTag(cinema);
      tvCinemaName.setOnClickListener(this.mCinemaClickListener);
      // index advances by two per cinema, so each name sits directly above its own showtimes view.
      llDayShowtimes.addView(tvCinemaName, index);
      index += 1;
      List<ShowTimes> showtimesList = cinemaShowResult.getShowTimes();
      View showtimesView = ShowtimesHelper.getShowtimingsView(this, showtimesList, cinema.getCinemaID(), this.movie.MovieID);
      llDayShowtimes.addView(showtimesView, index);
      index += 1;
    }
    llDayShowtimes.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
  }
  
  /**
   * Now-showing movies get no notify button. Otherwise the icon reflects movie.Notify: 0 shows the
   * add icon and any other value shows the remove icon. It runs again after each successful
   * toggle.
   */
  private void setupNotify()
  {
    ImageView ivNotify = (ImageView)findViewById(R.id.ivAction);
    if (this.mType == Constants.TYPE_NOW_SHOWING)
    {
      ivNotify.setVisibility(View.GONE);
      return;
    }
    ivNotify.setVisibility(View.VISIBLE);
    ivNotify.setOnClickListener(this.mNotifyClickListener);
    if (this.movie.Notify == 0)
    {
      ivNotify.setImageResource(R.drawable.notify);
      return;
    }
    ivNotify.setImageResource(R.drawable.remove_notify);
  }
  
  /**
   * Same highlighting as setupDayAfter, for the today label.
   */
  private void setupToday()
  {
    this.tvToday.setTextColor(getResources().getColor(R.color.white));
    this.tvTomorrow.setTextColor(getResources().getColor(R.color.transparent_white));
    this.tvDayAfter.setTextColor(getResources().getColor(R.color.transparent_white));
  }
  
  /**
   * Same highlighting as setupDayAfter, for the tomorrow label.
   */
  private void setupTomorrow()
  {
    this.tvToday.setTextColor(getResources().getColor(R.color.transparent_white));
    this.tvTomorrow.setTextColor(getResources().getColor(R.color.white));
    this.tvDayAfter.setTextColor(getResources().getColor(R.color.transparent_white));
  }
  
  /**
   * Sends one UpcomingMovieNotificationAPI request for the movie; the same call serves both to add
   * and to remove. On success the local Notify flag flips (0 becomes 1, any other value becomes 0)
   * and the matching message is shown. On failure the flag stays unchanged.
   */
  private void subscribeToMovieNotifications()
  {
    if (pd == null) {
      pd = new ProgressDialogHelper(this);
    }
    pd.show();
    UpcomingMovieNotificationAPI request = new UpcomingMovieNotificationAPI(this.movie.getMovieID(), new Response.Listener<JSONObject>()
    {
      public void onResponse(JSONObject response)
      {
        MovieDetailActivity.this.pd.dismiss();
        if (MovieDetailActivity.this.movie.Notify == 0)
        {
          MovieDetailActivity.this.movie.Notify = 1;
          AlertHelper.showAlert(MovieDetailActivity.this, MovieDetailActivity.this.getString(R.string.subscription_success_title), MovieDetailActivity.this.getString(R.string.subscription_success_add), null, null, null, null);
        }
        else
        {
          MovieDetailActivity.this.movie.Notify = 0;
          AlertHelper.showAlert(MovieDetailActivity.this, MovieDetailActivity.this.getString(R.string.subscription_success_title), MovieDetailActivity.this.getString(R.string.subscription_success_remove), null, null, null, null);
        }
        MovieDetailActivity.this.setupNotify();
      }
    }, new Response.ErrorListener()
    {
      public void onErrorResponse(VolleyError error)
      {
        MovieDetailActivity.this.pd.dismiss();
        AlertHelper.showAlert(MovieDetailActivity.this, MovieDetailActivity.this.getString(R.string.generic_error_msg_title), MovieDetailActivity.this.getString(R.string.subscription_failure), null, null, null, null);
      }
    });
    PopcornApplication.mRequestQueue.add(request);
  }
  
  /**
   * Completes the notify tap that needed a login by sending the subscription, after setting the
   * inherited forceRefresh flag.
   */
  protected void afterFacebookLogin(UserData user)
  {
    this.forceRefresh = true;
    subscribeToMovieNotifications();
  }
  
  /**
   * Intent defaults are type upcoming, day today and cinema filter -1. A missing movie shows a
   * toast and finishes before any view or request uses it.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_movie_detail);
    this.movie = (Movie)getIntent().getSerializableExtra(Constants.EXTRA_MOVIE);
    this.mType = getIntent().getIntExtra(Constants.EXTRA_TYPE, Constants.TYPE_UPCOMING);
    this.loadShowtimesForDay = getIntent().getIntExtra(Constants.EXTRA_DAY, Constants.TODAY);
    this.filterCinemaId = getIntent().getIntExtra(Constants.EXTRA_CINEMA_ID_FILTER, -1);
    if (this.movie == null)
    {
      Toast.makeText(this, getString(R.string.showtime_movie_error), Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    initViews();
    
    setupAdMob();
    // Only now-showing movies request showtimes.
    if (this.mType == Constants.TYPE_NOW_SHOWING) {
      getShowtimings();
    }
    GAHelper.trackScreenView(this, GAEvents.SCREEN_MOVIE_DETAIL);
    GAHelper.trackEvent(this, GAEvents.EVENT_MOVIE_DETAIL, GAEvents.EVENT_ACTION_NAME, String.format("MovieID=%d", this.movie.getMovieID()));
  }
  
  /**
   * Places an ad fragment in llAd, using the key of the ad layer's first view entry. With no ad
   * layer or an empty view list, nothing is added.
   */
  private void setupAdMob() {
    AdLayer adLayer = PopcornApplication.mPopcornData.getAdlayer();
    if(adLayer != null && adLayer.getView() !=null && adLayer.getView().size()!=0) {
      String adKey = adLayer.getView().get(0).getKey();
      AdMobFragment adMobFragment = AdMobFragment.getInstance(adKey);
      getFragmentManager().beginTransaction().replace(R.id.llAd, adMobFragment).commit();
    }    
  }
}
