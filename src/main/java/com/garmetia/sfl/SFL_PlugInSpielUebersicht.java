/*
 * Shows one match's detail page as a single list: a live header and a highlight row on top, then
 * either the match events or, while the match status is not positive, a head-to-head or preview
 * section. onRefresh downloads the match detail JSON, stores match, events, statistics and teams,
 * and calls makeTable, which rebuilds the shared rows list from those fields and the state and
 * mode switches. MyAdapter then binds each row to a template view, by comparing it against
 * sentinel objects and by the current state. timeline, ticker, head_to_head and vorschau change
 * state or mode, rebuild the rows and slide a marker under the chosen tab label, counting running
 * animations in PlugInView.animationCount so that taps on game rows are ignored while a slide
 * runs. After each download, the lineup and statistics views of the same parent layer are given
 * the new data on the lineup view's message queue.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInBBPlayer;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SFL_PlugInTable and uses its table list and setRefreshing. Every row source lives in
 * fields of this class, so the inner adapter, listeners and callbacks read and write those fields
 * directly instead of receiving them as parameters.
 */
public class SFL_PlugInSpielUebersicht extends SFL_PlugInTable
{
    /**
     * Values of mode, which picks the pre-match section: 0 lists latestMatches, and 1 shows the
     * preview report row. Because mode starts at the int default 0, head-to-head is shown until
     * vorschau is called.
     */
    public static final int MODE_HEAD_TO_HEAD = 0;
    public static final int MODE_VORSCHAU = 1;
    /**
     * Values of state. STATE_TIME_LINE keeps only events flagged timeline, and STATE_TICKER keeps
     * every event. makeTable forces STATE_HEAD_TO_HEAD whenever the match status is not positive.
     * getItemViewType and getView branch on state for all event and game rows.
     */
    public static final int STATE_TIME_LINE = 0;
    public static final int STATE_TICKER = 1;
    public static final int STATE_HEAD_TO_HEAD = 2;

    /**
     * Background for alternate rows in the game and ticker lists; the other rows of those lists
     * get Color.WHITE.
     */
    int oddcolor = 0xffe3ebef;
    int mode;
    /**
     * All three are set together from one reply in onRefresh and stay null until the first
     * successful parse. makeTable, showTeam and the adapter dereference them, so they expect a
     * completed refresh first.
     */
    JSONObject match,teams,statistics;
    /**
     * The match's events array, read from the same reply; makeTable filters it into rows according
     * to state.
     */
    JSONArray events;
    PlugInBBPlayer bbPlayer;
    /**
     * The last template views bound for the timeline/ticker tab row and for the
     * head-to-head/vorschau menu row, stored by getView. The tab switch methods animate markers
     * inside them and skip the animation while a view is still null because its row has never been
     * shown.
     */
    PlugInView timelinetickerview,menu_view;
    /**
     * previewReportFormatted from the match, rendered as HTML by updatePreviewReport. optString
     * falls back to an empty string when the key is missing.
     */
    String previewReportText;

    /**
     * Event icons are loaded once per instance and shared by every ticker and timeline row. Field
     * initializers run after super(ctx) returns, so getContext() already yields the passed context
     * here.
     */
    Drawable goal = PlugInView.getImage(getContext(), "goal.png");
    Drawable goal_self = PlugInView.getImage(getContext(), "goal_self.png");
    Drawable penalty_goal = PlugInView.getImage(getContext(), "penalty_goal.png");
    Drawable penalty_shot = PlugInView.getImage(getContext(), "penalty_shot.png");
    Drawable red_card = PlugInView.getImage(getContext(), "red-card.png");
    Drawable yellow_card = PlugInView.getImage(getContext(), "yellow-card.png");
    Drawable yellow_red_card = PlugInView.getImage(getContext(), "yellow-red-card.png");
    Drawable substitution = PlugInView.getImage(getContext(), "substitution.png");
    Drawable whistle = PlugInView.getImage(getContext(), "whistle.png");

    /**
     * Starts on the timeline tab. makeTable moves it to STATE_HEAD_TO_HEAD when the status is not
     * positive, and back to STATE_TIME_LINE once the status is positive.
     */
    int state = STATE_TIME_LINE;
    /**
     * Backing list for MyAdapter. makeTable clears and refills this same instance, which is why
     * calling notifyDataSetChanged on the existing adapter is enough to show new rows.
     */
    ArrayList rows = new ArrayList();
    /**
     * Identity sentinels for the rows that do not hold JSON data. MyAdapter compares items against
     * them with ==, so each one must stay a distinct instance and be added to rows unchanged.
     */
    Object liveObject = new Object();
    Object highlightspielObject = new Object();
    Object daySeparator = new Object();
    Object timelineticker = new Object();
    Object previewReport = new Object();
    Object menu = new Object();

    public SFL_PlugInSpielUebersicht(Context ctx)
    {
        super(ctx);
    }

    /**
     * Rebuilds rows from match, events, state and mode, then attaches or refreshes the adapter.
     * Rows 0 and 1 are always the live header and the highlight row. A positive match status adds
     * the tab row and the events; otherwise the menu row is added, followed by either the past
     * games or the preview report. For example, status 2 with state STATE_TICKER and five events
     * gives eight rows.
     */
    public void makeTable()
    {
        rows.clear();
        rows.add(liveObject);
        rows.add(highlightspielObject);
        // optInt defaults to 0, so a match without a status takes the pre-match branch.
        if (match.optInt("status", 0) > 0)
        {
            // The events branch only renders timeline or ticker rows, so a STATE_HEAD_TO_HEAD left
            // over from an earlier pre-match build is turned back into the timeline tab.
            if (state == STATE_HEAD_TO_HEAD)
                state = STATE_TIME_LINE;
            rows.add(timelineticker);
            // In timeline state, only events whose timeline flag is true are kept, and a missing
            // flag counts as false. In ticker state, all events are kept in reply order.
            for (int i=0;i<events.length();i++)
            {
                JSONObject o=events.optJSONObject(i);
                if (state == STATE_TIME_LINE)
                {
                    if (o.optBoolean("timeline"))
                        rows.add(o);
                }
                else
                    rows.add(o);
            }
        }
        else
        {
            // Forced on every pre-match build so that getView renders the JSON rows with the game
            // template.
            state = STATE_HEAD_TO_HEAD;
            rows.add(menu);
            if (mode == MODE_HEAD_TO_HEAD)
            {
                try
                {
                    // getJSONArray throws when latestMatches is missing or is not an array; the
                    // catch then leaves the menu row with no games after it. If an element is not
                    // an object, the games added before it stay in rows.
                    JSONArray ja = match.getJSONArray("latestMatches");
                    for (int i=0;i<ja.length();i++)
                        rows.add(ja.getJSONObject(i));
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // The preview section is a single sentinel row; its height comes from
            // updatePreviewReport each time the row is bound.
            if (mode == MODE_VORSCHAU)
                rows.add(previewReport);
        }

        // The first build creates the adapter over rows. Later builds only notify the existing
        // adapter, so its recycled views are kept.
        if (table.getAdapter() instanceof MyAdapter == false)
            table.setAdapter(new MyAdapter(getContext(), rows));
        else
            ((MyAdapter)table.getAdapter()).notifyDataSetChanged();

        // The listener is registered again on every build but keeps no per-build data, so each
        // registration behaves the same. It opens the video of a tapped row whose JSON has a video
        // object with a non-empty videoLink.
        table.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The item is looked up through the adapter at tap time, so it reflects the rows
                // of the latest build.
                Object o = SFL_PlugInSpielUebersicht.this.table.getAdapter().getItem(i);
                if (o instanceof JSONObject)
                {
                    JSONObject video = ((JSONObject) o).optJSONObject("video");
                    if (video != null)
                    {
                        // When present_login_if_necessary returns true, the tap ends there and no
                        // video is shown. Only a false result lets a non-empty videoLink reach
                        // showVideo.
                        if (MainActivity.instance.present_login_if_necessary())
                            return;
                        else
                        if (video.optString("videoLink", "").length() > 0)
                        {
                            MainActivity.instance.showVideo(video.optString("videoLink", ""));
                        }
                    }
                }
            }
        });


        // Stops any refresh indicator after every rebuild, including rebuilds started by the tab
        // switch methods.
        setRefreshing(false);
    }

    /**
     * Downloads the match detail for the parent layer's match_xid on a pool thread and handles the
     * reply in finished. Only finished does any work; progress and finishedInBackground are empty.
     */
    @Override
    public void onRefresh()
    {
        GetDataParams dp = new GetDataParams()
        {
            @Override
            public void progress(Integer download_total_size)
            {
            }

            @Override
            public void finished(String result, GetDataParams dp)
            {
                try
                {
                    // A null result counts as a connection failure. An alert is shown unless the
                    // request was marked silent, and the stored fields keep their previous values.
                    if (result != null)
                    {
                        JSONObject dict = new JSONObject(result);

                        // optJSONObject returns null for a missing key, so a reply without season
                        // or league throws a NullPointerException on the next call. The catch
                        // below logs it, and no field is changed.
                        JSONObject league = dict.optJSONObject("season").optJSONObject("league");
                        // getJSONArray throws when "events" is missing; it is read before any
                        // field is replaced, so the page keeps the previous reply whole.
                        JSONArray newEvents = league.optJSONObject("match").getJSONArray("events");
                        // Fields are assigned only after newEvents was read, so an exception above
                        // leaves match, events, statistics and teams all from the same earlier
                        // reply.
                        match = league.optJSONObject("match");
                        // Derived from the new match before makeTable runs, so a rebound preview
                        // row shows the new text.
                        previewReportText = match.optString("previewReportFormatted");
                        events = newEvents;
                        statistics = match.optJSONObject("statistics");
                        teams = match.optJSONObject("teams");

                        // Rebuilding here applies the current state and mode to the new data. The
                        // chosen tab and mode therefore survive a refresh, unless the match status
                        // has moved between non-positive and positive.
                        makeTable();
                    }
                    else
                    {
                        if (dp.silent == false)
                            MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                    }
                }
                catch(Exception e)
                {
                    // Parse errors are only logged; the refresh indicator below is still stopped.
                    e.printStackTrace();
                }
                // Runs after success and failure alike, so the indicator is turned off after every
                // reply.
                setRefreshing(false);

                // The lineup and statistics views are looked up by ID in the same parent layer and
                // given the match data. This also runs after a failed reply, passing the teams,
                // match and statistics stored last, which are still null if no reply has succeeded
                // yet.
                SFL_PlugInLayer layer = MainActivity.instance.getParentSFLLayer(SFL_PlugInSpielUebersicht.this);
                final SFL_PlugInAufstellung aufstellung = (SFL_PlugInAufstellung)layer.findID("AUFSTELLUNG");

                final SFL_PlugInSpielStatistik statistik = (SFL_PlugInSpielStatistik)layer.findID("GEGNER_STATISTIK");
                // The update is posted to the lineup view's message queue instead of running
                // inline. The statistics view is refreshed inside the same runnable, so it is
                // updated only when the lineup view was found.
                if (aufstellung != null)
                    aufstellung.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Always requests the home lineup. Statistics then receives statistics and
                        // match, after the lineup.
                        aufstellung.lineup(teams, match, SFL_PlugInAufstellung.LINEUP_HOME);
                        aufstellung.setRefreshing(false);

                        if (statistik != null)
                        {
                            statistik.statistik(statistics, match);
                            statistik.setRefreshing(false);
                        }
                    }
                });
            }

            @Override
            public void finishedInBackground(String result, GetDataParams dp)
            {
            }
        };
        SFL_PlugInLayer layer = MainActivity.instance.getParentSFLLayer(this);
        // The request URL joins the language segment from MainActivity.lng_url with the parent
        // layer's match_xid and ends with a slash.
        dp.url = "https://api.league.example/" + MainActivity.lng_url + "json/matchdetail/hash/YOUR_API_HASH/matchxid/" + layer.match_xid + "/";
        // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dp);
    }


    /**
     * Switches to the timeline tab. It rebuilds rows with only the timeline-flagged events; then,
     * if the tab row has been rendered, it makes the timeline label bold and the ticker label book
     * and slides the shared marker under timeline_marker. The Dictionary argument is not read.
     */
    public void timeline(Dictionary a)
    {
        state = STATE_TIME_LINE;
        makeTable();
        // Without a rendered tab row there is nothing to animate, but the rebuild above has
        // already applied the new state.
        if (timelinetickerview == null)
            return;
        ArrayList animators = new ArrayList();
        if (timelinetickerview != null)
        {
            PlugInView sliding = (PlugInView)timelinetickerview.findID("sliding_marker");
            PlugInLabel timeline = (PlugInLabel)timelinetickerview.findID("timeline");
            PlugInView timeline_marker = (PlugInView)timelinetickerview.findID("timeline_marker");
            PlugInLabel ticker = (PlugInLabel)timelinetickerview.findID("ticker");
            PlugInView ticker_marker = (PlugInView)timelinetickerview.findID("ticker_marker");

            PlugInFonts.setFont(ticker, "gotham_book_38");
            PlugInFonts.setFont(timeline, "gotham_bold_38");

            // Both animators act on the same marker: x moves to the target marker's left edge
            // while WidthEvaluator changes the width from the current width to the target's.
            animators.add(ObjectAnimator.ofFloat(sliding, "x", timeline_marker.pip_frame().left));
            animators.add(ValueAnimator.ofObject(new WidthEvaluator(sliding), sliding.getWidth(), timeline_marker.pip_frame().width()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                // animationCount rises when the set starts and falls when it ends; game rows
                // ignore taps while the count is above zero.
                PlugInView.animationCount ++;
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                clearAnimation();
                PlugInView.animationCount --;
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        // A duration set on the AnimatorSet replaces each child's own duration, so the move and
        // the resize finish together after animSpeed*2.
        animatorSet.setDuration(PlugInView.animSpeed*2).start();
    }

    /**
     * Mirror of timeline for the ticker tab. state becomes STATE_TICKER so every event is listed,
     * the two fonts swap, and the marker slides under ticker_marker.
     */
    public void ticker(Dictionary a)
    {
        state = STATE_TICKER;
        makeTable();
        if (timelinetickerview == null)
            return;
        ArrayList animators = new ArrayList();
        if (timelinetickerview != null)
        {
            PlugInView sliding = (PlugInView)timelinetickerview.findID("sliding_marker");
            PlugInLabel timeline = (PlugInLabel)timelinetickerview.findID("timeline");
            PlugInView timeline_marker = (PlugInView)timelinetickerview.findID("timeline_marker");
            PlugInLabel ticker = (PlugInLabel)timelinetickerview.findID("ticker");
            PlugInView ticker_marker = (PlugInView)timelinetickerview.findID("ticker_marker");

            PlugInFonts.setFont(ticker, "gotham_bold_38");
            PlugInFonts.setFont(timeline, "gotham_book_38");
            animators.add(ObjectAnimator.ofFloat(sliding, "x", ticker_marker.pip_frame().left));
            animators.add(ValueAnimator.ofObject(new WidthEvaluator(sliding), sliding.getWidth(), ticker_marker.pip_frame().width()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                PlugInView.animationCount ++;
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                clearAnimation();
                PlugInView.animationCount --;
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        animatorSet.setDuration(PlugInView.animSpeed*2).start();
    }

    /**
     * Puts previewReportText into the template's text label as HTML, sizes the label to its
     * content, then sizes the whole row. The row is always Dictionary.w wide and at least
     * Dictionary.h tall. For example, a label with top 50 and height 400 plus an idp(100) of 100
     * gives 550, which a Dictionary.h of 1200 raises to 1200.
     */
    public void updatePreviewReport(PlugInView pv)
    {
        PlugInLabel l = (PlugInLabel)pv.findID("text");
        PlugInFonts.setFont(l, "gotham_book_38");
        l.setHTML(previewReportText);
        l.setLineSpacing(40, 0);

        l.sizeToFit();
        pv.pip_setFrameWH(0f, 0f, Dictionary.w, Math.max(l.pip_frame().top + l.pip_frame().height() + Dictionary.idp(100), Dictionary.h));

    }

    /**
     * Selects the past-games section. mode becomes MODE_HEAD_TO_HEAD and rows are rebuilt; when
     * the menu row exists, its head_to_head label turns bold and the marker slides under
     * head_to_head_marker. state is left alone, so the change only shows while the match status
     * keeps makeTable in the pre-match branch.
     */
    public void head_to_head(Dictionary a)
    {
        mode = MODE_HEAD_TO_HEAD;
        makeTable();
        if (menu_view == null)
            return;
        ArrayList<Animator> animators = new ArrayList<Animator>();
        if (menu_view != null)
        {
            PlugInLabel head_to_head = (PlugInLabel)menu_view.findID("head_to_head");
            PlugInView head_to_head_marker = (PlugInView)menu_view.findID("head_to_head_marker");
            PlugInLabel vorschau = (PlugInLabel)menu_view.findID("vorschau");
            PlugInView vorschau_marker = (PlugInView)menu_view.findID("vorschau_marker");
            PlugInView sliding = (PlugInView)menu_view.findID("sliding_marker_headtohead");

            PlugInFonts.setFont(head_to_head, "gotham_bold_38");
            PlugInFonts.setFont(vorschau, "gotham_book_38");

            animators.add(ObjectAnimator.ofFloat(sliding, "x", head_to_head_marker.pip_frame().left));
            animators.add(ValueAnimator.ofObject(new WidthEvaluator(sliding), sliding.getWidth(), head_to_head_marker.pip_frame().width()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                PlugInView.animationCount ++;
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                clearAnimation();
                PlugInView.animationCount --;
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        animatorSet.setDuration(PlugInView.animSpeed*2).start();
    }

    /**
     * Counterpart of head_to_head. It sets MODE_VORSCHAU, so makeTable adds the preview report row
     * instead of past games, and it slides the marker under vorschau_marker.
     */
    public void vorschau(Dictionary a)
    {
        mode = MODE_VORSCHAU;
        makeTable();
        if (menu_view == null)
            return;
        ArrayList<Animator> animators = new ArrayList<Animator>();
        if (menu_view != null)
        {
            PlugInLabel head_to_head = (PlugInLabel)menu_view.findID("head_to_head");
            PlugInView head_to_head_marker = (PlugInView)menu_view.findID("head_to_head_marker");
            PlugInLabel vorschau = (PlugInLabel)menu_view.findID("vorschau");
            PlugInView vorschau_marker = (PlugInView)menu_view.findID("vorschau_marker");
            PlugInView sliding = (PlugInView)menu_view.findID("sliding_marker_headtohead");

            PlugInFonts.setFont(head_to_head, "gotham_book_38");
            PlugInFonts.setFont(vorschau, "gotham_bold_38");

            animators.add(ObjectAnimator.ofFloat(sliding, "x", vorschau_marker.pip_frame().left));
            animators.add(ValueAnimator.ofObject(new WidthEvaluator(sliding), sliding.getWidth(), vorschau_marker.pip_frame().width()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                PlugInView.animationCount ++;
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                clearAnimation();
                PlugInView.animationCount --;
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        animatorSet.setDuration(PlugInView.animSpeed*2).start();
    }

    /**
     * Binds every kind of row from the outer class's fields. Rows are told apart first by identity
     * with the sentinel objects and then by state, in the same order in getItemViewType and in
     * getView, so the two methods must change together.
     */
    public class MyAdapter extends ArrayAdapter<Object>
    {
        public MyAdapter(Context ctx, ArrayList alist)
        {
            // The resource ID -1 is never used to inflate anything, because getView builds every
            // row itself.
            super(ctx, -1, alist);
        }

        @Override
        public int getViewTypeCount()
        {
            // Must cover every value getItemViewType returns, 0 through 8, so that ListView keeps
            // a separate recycle pool for each template.
            return 9;
        }

        @Override
        public int getItemViewType(int p)
        {
            Object o = getItem(p);
            if (o == liveObject)
                return 0;
            if (o == timelineticker)
                return 1;
            if (o == highlightspielObject)
                return 2;
            if (o == previewReport)
                return 3;
            if (o == menu)
                return 4;

            // Non-sentinel rows are typed by the current state, not by their content, so after a
            // tab switch a template from the other state is not reused. In head-to-head state the
            // past games are JSON objects and get type 7.
            if (state == STATE_TIME_LINE)
                return 5;
            if (state == STATE_TICKER)
                return 6;

            if (o instanceof JSONObject)
                return 7;
            return 8;
        }

        /**
         * Returns a filled template for position pp, reusing convertView when ListView passes one.
         * Casting convertView to the template class works because getItemViewType gives each
         * template kind its own type, so a recycled view comes from the same branch.
         */
        @Override
        public View getView(final int pp, View convertView, ViewGroup parent)
        {
            Object o = getItem(pp);
            if (o == liveObject)
            {
                SFL_PluginLiveTicker template = (SFL_PluginLiveTicker) convertView;
                if (template == null)
                    template = new SFL_PluginLiveTicker(getContext());
                // The live header is given the current match on every call, including for recycled
                // views, so a refresh updates it.
                template.setDictionary(match);

                // Each row's list height comes from the template's own frame, so a template must
                // be sized before this point.
                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), template.pip_frame().height()));
                return template;
            }


            if (o == highlightspielObject)
            {
                SFL_PlugInHighlightSpiel template = (SFL_PlugInHighlightSpiel)convertView;
                if (template == null)
                    template = new SFL_PlugInHighlightSpiel(getContext());
                template.setData(match);

                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), template.pip_frame().height()));
                return template;
            }
            if (o == timelineticker)
            {
                PlugInView template = (PlugInView) convertView;
                if (template == null)
                {
                    // The tab row is laid out only when it is first created. Both labels are
                    // measured in the bold font and centred across the page width with idp(300)
                    // between them.
                    template = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("timelineticker"));
                    PlugInView sliding = (PlugInView) template.findID("sliding_marker");
                    PlugInLabel timeline = (PlugInLabel) template.findID("timeline");
                    PlugInView timeline_marker = (PlugInView) template.findID("timeline_marker");
                    PlugInLabel ticker = (PlugInLabel) template.findID("ticker");
                    PlugInView ticker_marker = (PlugInView) template.findID("ticker_marker");

                    PlugInFonts.setFont(ticker, "gotham_bold_38");
                    PlugInFonts.setFont(timeline, "gotham_bold_38");


                    PlugInLabel.center(timeline, ticker, SFL_PlugInSpielUebersicht.this.getWidth(), Dictionary.idp(300));

                    // Each marker keeps its own top and bottom and takes its label's left and
                    // right, so its width equals the label width and serves as the slide target.
                    ticker_marker.pip_setFrame(ticker.pip_frame().left, ticker_marker.pip_frame().top, ticker.pip_frame().right, ticker_marker.pip_frame().bottom);
                    timeline_marker.pip_setFrame(timeline.pip_frame().left, timeline_marker.pip_frame().top, timeline.pip_frame().right, timeline_marker.pip_frame().bottom);

                    // The selected label is then made bold, and the sliding marker copies that
                    // label's marker frame without animating.
                    if (state == STATE_TICKER)
                    {
                        PlugInFonts.setFont(ticker, "gotham_bold_38");
                        PlugInFonts.setFont(timeline, "gotham_book_38");
                        sliding.pip_setFrame(ticker_marker.pip_frame());
                    }
                    else //STATE_TIME_LINE
                    {
                        PlugInFonts.setFont(ticker, "gotham_book_38");
                        PlugInFonts.setFont(timeline, "gotham_bold_38");
                        sliding.pip_setFrame(timeline_marker.pip_frame());
                    }
                }
                // Stored on every bind so that timeline and ticker animate the view currently in
                // the list.
                timelinetickerview = template;
                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), template.pip_frame().height()));
                return template;
            }
            if (o == previewReport)
            {
                PlugInView template = (PlugInView) convertView;
                if (template == null)
                {
                    // The preview template is created only once; updatePreviewReport refills and
                    // resizes it on every bind.
                    template = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("additionalText"));
                    template.setClickableForAllChildren(false);
                }
                updatePreviewReport(template);
                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), template.pip_frame().height()));
                return template;
            }

            if (o == menu)
            {
                PlugInView template = (PlugInView) convertView;
                if (template == null)
                {
                    // The menu row is laid out only once. Each label is sized to fit in bold and
                    // centred at one third or two thirds of the page width, with its tap area and
                    // marker on the same centre. For a width of 900 and a label width of 200,
                    // head_to_head starts at 300 - 100 = 200 and vorschau at 600 - 100 = 500.
                    template = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("menu"));
                    PlugInFonts.getInstance();
                    PlugInLabel head_to_head = (PlugInLabel)template.findID("head_to_head");
                    PlugInView head_to_head_marker = (PlugInView)template.findID("head_to_head_marker");

                    PlugInView head_to_head_tap = (PlugInView)template.findID("head_to_head_tap");

                    PlugInLabel vorschau = (PlugInLabel)template.findID("vorschau");
                    PlugInView vorschau_marker = (PlugInView)template.findID("vorschau_marker");
                    PlugInView vorschau_tap = (PlugInView)template.findID("vorschau_tap");

                    PlugInView sliding = (PlugInView)template.findID("sliding_marker_headtohead");

                    PlugInFonts.setFont(vorschau, "gotham_bold_38");
                    PlugInFonts.setFont(head_to_head, "gotham_bold_38");

                    head_to_head.sizeToFit();
                    // The label height grows by idp(20). The tap area starts idp(20) higher and is
                    // idp(60) taller than the enlarged label, which gives a larger touch target
                    // around the text.
                    head_to_head.pip_setFrameWH(SFL_PlugInSpielUebersicht.this.getWidth() / 3 - head_to_head.pip_frame().width()/2, head_to_head.pip_frame().top, head_to_head.pip_frame().width(), head_to_head.pip_frame().height() + Dictionary.idp(20));
                    head_to_head_tap.pip_setFrameWH(SFL_PlugInSpielUebersicht.this.getWidth() / 3 - head_to_head.pip_frame().width()/2, head_to_head.pip_frame().top - Dictionary.idp(20), head_to_head.pip_frame().width(), head_to_head.pip_frame().height() + Dictionary.idp(60));

                    head_to_head_marker.pip_setFrameWH(SFL_PlugInSpielUebersicht.this.getWidth() / 3 - head_to_head.pip_frame().width()/2, head_to_head_marker.pip_frame().top, head_to_head.pip_frame().width(), head_to_head_marker.pip_frame().height());
                    // The markers are made fully transparent; they only serve as position and
                    // width targets for the visible sliding marker.
                    head_to_head_marker.setAlpha(0f);

                    vorschau.sizeToFit();
                    vorschau.pip_setFrameWH(SFL_PlugInSpielUebersicht.this.getWidth() * 2 / 3 - vorschau.pip_frame().width()/2, vorschau.pip_frame().top, vorschau.pip_frame().width(), vorschau.pip_frame().height()+ Dictionary.idp(20));
                    vorschau_tap.pip_setFrameWH(SFL_PlugInSpielUebersicht.this.getWidth() * 2 / 3 - vorschau.pip_frame().width()/2, vorschau.pip_frame().top - Dictionary.idp(20), vorschau.pip_frame().width(), vorschau.pip_frame().height() + Dictionary.idp(60));

                    vorschau_marker.pip_setFrameWH(SFL_PlugInSpielUebersicht.this.getWidth() * 2 / 3 - vorschau.pip_frame().width()/2, vorschau_marker.pip_frame().top, vorschau.pip_frame().width(), vorschau_marker.pip_frame().height());
                    vorschau_marker.setAlpha(0f);

                    // Fonts and the first marker position follow the current mode. The marker
                    // first takes vorschau_marker's frame and moves to head_to_head_marker's frame
                    // when mode is MODE_HEAD_TO_HEAD.
                    PlugInFonts.setFont(head_to_head, mode == MODE_HEAD_TO_HEAD ? "gotham_bold_38" : "gotham_book_38");
                    PlugInFonts.setFont(vorschau, mode == MODE_VORSCHAU ? "gotham_bold_38" : "gotham_book_38");
                    sliding.pip_setFrame(vorschau_marker.pip_frame());
                    if (mode == MODE_HEAD_TO_HEAD)
                        sliding.pip_setFrame(head_to_head_marker.pip_frame());
                }
                // menu_view tracks the last bound menu row for head_to_head and vorschau, in the
                // same way timelinetickerview tracks the tab row.
                menu_view = template;
                template.setClickableForAllChildren(true);
                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), template.pip_frame().height()));
                return template;
            }

            // In head-to-head state, every remaining row is one past game from latestMatches.
            if (state == STATE_HEAD_TO_HEAD)
            {
                PlugInView template = (PlugInView) convertView;
                final JSONObject game;
                if (template == null)
                {
                    template = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("game"));
                    template.setClickableForAllChildren(false);
                }
                game = (JSONObject)o;

                // This local teams hides the field of the same name and comes from the past game,
                // not from the current match.
                JSONObject teams = (JSONObject) game.opt("teams");
                JSONObject home_team = (JSONObject) teams.opt("home");
                JSONObject home_goals = (JSONObject) home_team.opt("goals");
                JSONObject guest_team = (JSONObject) teams.opt("guest");
                JSONObject guest_goals = (JSONObject) guest_team.opt("goals");

                // When missing, status defaults to -1 and forfeitType to 0; neither value matches
                // any special case below.
                int status = game.optInt("status", -1);
                int forfeitType = game.optInt("forfeitType", 0);
                boolean isCanceled = game.optBoolean("isCanceled", false);

                PlugInView container = (PlugInView) template.findID("container");
                // Game rows start at position 3, after the live, highlight and menu rows. (pp-1)%2
                // is 0 for odd positions, so position 3 is white and position 4 gets oddcolor. The
                // later parity check gives the same result at every position.
                if ((pp-1)%2 == 0)
                    container.setBackgroundColor(Color.WHITE);
                else
                    container.setBackgroundColor(oddcolor);


                PlugInLabel date_label = (PlugInLabel) container.findID("date");
                date_label._setText(game.optString("kickoffDate", ""));
                PlugInLabel home_goals_label = (PlugInLabel) container.findID("score_home");
                PlugInLabel guest_goals_label = (PlugInLabel) container.findID("score_guest");
                // A positive forfeitType replaces the totals with the forfeit goal counts. A
                // missing count becomes -1 and shows as a dash. For example, total 3 and forfeit 0
                // with forfeitType 1 shows 0, while no total and no forfeitType shows -.
                int home_score_int = home_goals.optInt("total", -1);
                if (forfeitType > 0)
                    home_score_int = home_goals.optInt("forfeit", -1);
                int guest_score_int = guest_goals.optInt("total", -1);
                if (forfeitType > 0)
                    guest_score_int = guest_goals.optInt("forfeit", -1);
                String home_score_label = home_score_int >= 0 ? "" + home_score_int : "-";
                String guest_score_label = guest_score_int >= 0 ? "" + guest_score_int : "-";
                home_goals_label._setText(home_score_label);
                guest_goals_label._setText(guest_score_label);

                PlugInLabel kickoffLabel = (PlugInLabel) container.findID("time");
                kickoffLabel._setText(game.optString("kickoffTime", ""));

                // Opens the tapped past game unless a tab animation is running. The item is
                // fetched from the list by pp at tap time instead of being captured now.
                container.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (PlugInView.animationCount > 0)
                            return;
                        Object o = table.getItemAtPosition(pp);
                        if (o instanceof JSONObject)
                        {
                            MainActivity.instance.showMatch((JSONObject)o);

                        }
                    }
                });

                PlugInView home_logo = (PlugInView) container.findID("home_logo");
                final int homexid = home_team.optInt("xid");
                // The logo image name is built from the team's xid, and a missing xid reads as 0.
                // A tap goes to showTeam, which only reacts when the xid belongs to the current
                // match's home or guest team.
                home_logo.setBackgroundDrawable(PlugInView.getImage(getContext(), homexid + "_220x170@2x.png"));
                home_logo.setTag(homexid);
                home_logo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showTeam(homexid);
                    }
                });
                PlugInLabel home_text = (PlugInLabel) container.findID("home_text");
                home_text._setText(home_team.optString("shortName", ""));

                PlugInView guest_logo = (PlugInView) container.findID("guest_logo");
                final int guestxid = guest_team.optInt("xid");
                guest_logo.setBackgroundDrawable(PlugInView.getImage(getContext(), guestxid + "_220x170@2x.png"));
                guest_logo.setTag(guestxid);
                guest_logo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showTeam(guestxid);
                    }
                });
                PlugInLabel guest_text = (PlugInLabel) container.findID("guest_text");
                guest_text._setText(guest_team.optString("shortName"));


                // Status 81, status 83 and cancelled games show dashes for both scores, replacing
                // the values set above.
                if ((status == 81) || (status == 83) || (isCanceled))
                {
                    home_goals_label._setText("-");
                    guest_goals_label._setText("-");
                }
                // The colour is reset on every bind because a recycled row may still have the
                // highlight colour from a cancelled or forfeited game.
                kickoffLabel.setTextColor(0xff3c4348);
                // At most one label applies, in this priority: cancelled, then forfeit, then
                // status 81 or 83 (both verschoben), then 82 (abgebrochen). Otherwise the kickoff
                // time set above remains.
                if (isCanceled)
                {
                    kickoffLabel._setText(translate("annulliert"));
                    kickoffLabel.setTextColor(0xffc50404);
                }
                else
                if (forfeitType > 0)
                {
                    kickoffLabel._setText(translate("forfait"));
                    kickoffLabel.setTextColor(0xffc50404);
                }
                else
                if (status == 81)
                {
                    kickoffLabel._setText(translate("verschoben"));
                }
                else
                if (status == 82)
                {
                    kickoffLabel._setText(translate("abgebrochen"));
                }
                else
                if (status == 83)
                {
                    kickoffLabel._setText(translate("verschoben"));
                }

                kickoffLabel.accentcenter(kickoffLabel.originalrect);

                // This second parity check sets the container colour again: oddcolor on even
                // positions, white on odd ones.
                if ((pp%2) == 0)
                    container.setBackgroundColor(oddcolor);
                else
                    container.setBackgroundColor(Color.WHITE);

                PlugInLabel live_playing = (PlugInLabel) container.findID("live_playing");
                PlugInLabel live_minute = (PlugInLabel) container.findID("live_minute");
                // A live game replaces the kickoff time with the current minute, so currentMinute
                // 67 shows 67', and the two live labels are centred with idp(5) between them
                // across this page's width. Each branch sets all three visibilities because the
                // row may be recycled.
                boolean islive = game.optBoolean("isLive", false);
                if (islive)
                {
                    int currentMinute = game.optInt("currentMinute", 0);
                    live_minute.setText("" + currentMinute + "'");

                    kickoffLabel.setVisibility(INVISIBLE);
                    live_playing.setVisibility(VISIBLE);
                    live_minute.setVisibility(VISIBLE);

                    PlugInLabel.center(live_playing, live_minute, pip_frame().width(), Dictionary.idp(5));
                }
                else
                {
                    kickoffLabel.setVisibility(VISIBLE);
                    live_playing.setVisibility(INVISIBLE);
                    live_minute.setVisibility(INVISIBLE);
                }

                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), template.pip_frame().height()));
                return template;
            }
            // Ticker rows list every event with its minute, its text and an icon chosen by type.
            if (state == STATE_TICKER)
            {
                JSONObject event = (JSONObject)o;
                PlugInView template = (PlugInView) convertView;
                if (template == null)
                    template = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("event"));

                PlugInView container = (PlugInView) template.findID("container");
                PlugInLabel minute = (PlugInLabel) container.findID("minute");
                PlugInView icon = (PlugInView) container.findID("icon");
                PlugInLabel text = (PlugInLabel) container.findID("text");

                minute._setText(event.optString("formattedMinute"));
                text.setLineSpacing(Dictionary.idp(50), 0);
                text._setText(event.optString("text"));

                // Uses the same odd/even colouring as the game rows, but here it is applied to the
                // whole template.
                if (((pp-1)%2) == 0)
                    template.setBackgroundColor(Color.WHITE);
                else
                    template.setBackgroundColor(oddcolor);

                String type = event.optString("type");
                // The icon is cleared first so a recycled row does not keep an old icon. Types not
                // listed below, such as whistle, get no icon, and here the type event maps to the
                // whistle image.
                icon.setBackgroundDrawable(null);
                if (type.compareTo("goal") == 0)
                    icon.setBackgroundDrawable(goal);
                else
                if (type.compareTo("selfGoal") == 0)
                    icon.setBackgroundDrawable(goal_self);
                else
                if (type.compareTo("penaltyGoal") == 0)
                    icon.setBackgroundDrawable(penalty_goal);
                else
                if (type.compareTo("penaltyShot") == 0)
                    icon.setBackgroundDrawable(penalty_shot);
                else
                if (type.compareTo("redCard") == 0)
                    icon.setBackgroundDrawable(red_card);
                else
                if (type.compareTo("yellowCard") == 0)
                    icon.setBackgroundDrawable(yellow_card);
                else
                if (type.compareTo("yellowRedCard") == 0)
                    icon.setBackgroundDrawable(yellow_red_card);
                else
                if (type.compareTo("substitution") == 0)
                    icon.setBackgroundDrawable(substitution);
                else
                if (type.compareTo("event") == 0)
                    icon.setBackgroundDrawable(whistle);

                // The row height starts at the bottom of the text label; a video thumbnail below
                // the text adds to it.
                int bottom = text.pip_frame().top + text.pip_frame().height();

                String video_link = null;
                String video_image = null;
                // video is used only when it is a JSON object, and its image URL decides whether
                // the thumbnail and the play button are shown.
                if (event.opt("video") instanceof JSONObject)
                {
                    JSONObject video = (JSONObject) event.opt("video");
                    video_image = video.optString("image");
                    video_link = video.optString("link");
                }

                final PlugInAsyncImageView near_live_video = (PlugInAsyncImageView) container.findID("near_live_video");
                PlugInView near_live_play = (PlugInView) container.findID("near_live_play");
                if (video_image == null || video_image.length() == 0)
                {
                    near_live_video.setVisibility(INVISIBLE);
                    near_live_play.setVisibility(INVISIBLE);
                }
                else
                {

                    near_live_video.setVisibility(VISIBLE);
                    near_live_play.setVisibility(VISIBLE);
                    near_live_video.loadImageFromURL(video_image);

                    Rect fr = near_live_video.pip_frame();
                    // The thumbnail keeps its left edge and is placed at the text's bottom with a
                    // fixed size of idp(407) by idp(245). The play button is idp(150) square and
                    // centred on the thumbnail, at left + idp(407)/2 - idp(150)/2 horizontally.
                    near_live_video.pip_setFrameWH(fr.left, bottom, Dictionary.idp(407), Dictionary.idp(245));

                    near_live_play.pip_setFrameWH(fr.left + Dictionary.idp(407)/2 - Dictionary.idp(150)/2, bottom + Dictionary.idp(245)/2 - Dictionary.idp(150)/2, Dictionary.idp(150), Dictionary.idp(150));

                    // The row grows by Dictionary.dp(255) to make room for the thumbnail.
                    bottom += Dictionary.dp(255);
                }
                // The container is resized to the row height so the thumbnail is not clipped.
                container.pip_setFrameWH(0f, 0f, container.pip_frame().width(), bottom);

                template.setClickableForAllChildren(false);
                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), bottom));
                return template;
            }
            // Timeline rows show an icon over the lolli pieces, player names on the home or guest
            // side, and centred text for rows of type event.
            if (state == STATE_TIME_LINE)
            {
                JSONObject event = (JSONObject)o;
                PlugInView template = (PlugInView) convertView;
                if (template == null)
                {
                    template = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("lolli_event"));
                }
                PlugInView container = (PlugInView) template.findID("container");
                PlugInView top_lolli = (PlugInView) container.findID("top_lolli");
                PlugInView mid_lolli = (PlugInView) container.findID("mid_lolli");
                PlugInView mid_lolli_green = (PlugInView) container.findID("mid_lolli_green");
                PlugInView near_life_lolli = (PlugInView) container.findID("near_life_lolli");

                PlugInView bottom_lolli = (PlugInView) container.findID("bottom_lolli");

                PlugInView lolli_image = (PlugInView) container.findID("lolli_image");

                String video_link = null;
                String video_image = null;
                if (event.opt("video") instanceof JSONObject)
                {
                    JSONObject video = (JSONObject) event.opt("video");
                    video_image = video.optString("image");
                    video_link = video.optString("link");
                }

                final PlugInAsyncImageView near_live_video = (PlugInAsyncImageView) container.findID("near_live_video");
                PlugInView near_live_play = (PlugInView) container.findID("near_live_play");
                // Every optional piece is hidden and mid_lolli is shown before branching, because
                // a recycled row may still have the previous event's layout.
                near_live_video.setVisibility(INVISIBLE);
                near_live_play.setVisibility(INVISIBLE);


                top_lolli.setVisibility(INVISIBLE);
                mid_lolli.setVisibility(VISIBLE);
                mid_lolli_green.setVisibility(INVISIBLE);
                near_life_lolli.setVisibility(INVISIBLE);

                bottom_lolli.setVisibility(INVISIBLE);
                PlugInLabel text = (PlugInLabel) container.findID("text");
                text.setVisibility(INVISIBLE);

                // lolli_image is centred again at the default offset idp(45) on every bind; the
                // kickoff and end cases below move it.
                lolli_image.pip_setFrameWH((int)(pip_frame().width() / 2 - Dictionary.dp(60)/2), Dictionary.idp(45), Dictionary.idp(60), Dictionary.idp(60));

                // bottom is kept in unscaled units and passed through Dictionary.idp only when the
                // container and row are sized, unlike the ticker branch, which adds scaled values.
                // A plain row ends at 150, whistle layouts use 248, and a thumbnail adds 300, so a
                // goal with video ends at idp(450).
                int bottom = 150;
                String type = event.optString("type");
                // The three goal types replace mid_lolli with mid_lolli_green; all other types
                // keep mid_lolli and only change the icon.
                if (type.compareTo("goal") == 0)
                {
                    lolli_image.setBackgroundDrawable(goal);

                    mid_lolli.setVisibility(INVISIBLE);
                    mid_lolli_green.setVisibility(VISIBLE);
                }
                else
                if (type.compareTo("selfGoal") == 0)
                {
                    lolli_image.setBackgroundDrawable(goal_self);

                    mid_lolli.setVisibility(INVISIBLE);
                    mid_lolli_green.setVisibility(VISIBLE);
                }
                else
                if (type.compareTo("penaltyGoal") == 0)
                {
                    lolli_image.setBackgroundDrawable(penalty_goal);

                    mid_lolli.setVisibility(INVISIBLE);
                    mid_lolli_green.setVisibility(VISIBLE);
                }
                else
                if (type.compareTo("penaltyShot") == 0)
                {
                    lolli_image.setBackgroundDrawable(penalty_shot);
                }
                else
                if (type.compareTo("redCard") == 0)
                {
                    lolli_image.setBackgroundDrawable(red_card);
                }
                else
                if (type.compareTo("yellowCard") == 0)
                {
                    lolli_image.setBackgroundDrawable(yellow_card);
                }
                else
                if (type.compareTo("yellowRedCard") == 0)
                {
                    lolli_image.setBackgroundDrawable(yellow_red_card);
                }
                else
                if (type.compareTo("substitution") == 0)
                {
                    lolli_image.setBackgroundDrawable(substitution);
                }
                else
                if (type.compareTo("whistle") == 0)
                {
                    lolli_image.setBackgroundDrawable(whistle);
                }
                else
                if (type.compareTo("event") == 0)
                {
                    // Rows of type event show their text and, depending on period and time, may
                    // switch to a whistle layout that is 248 tall.
                    text._setText(event.optString("text"));
                    text.setVisibility(VISIBLE);

                    // In period 1, time 0 uses the bottom layout, with the icon at idp(135) and
                    // the text at idp(36). Any other time below 2700 keeps the plain 150 layout.
                    // Time 2700 or more uses the top layout, with the icon at idp(55) and the text
                    // at idp(162).
                    if (event.optInt("period") == 1)
                    {
                        if (event.optInt("time") == 0)
                        {
                            top_lolli.setVisibility(INVISIBLE);
                            mid_lolli.setVisibility(INVISIBLE);
                            bottom_lolli.setVisibility(VISIBLE);

                            lolli_image.pip_setFrameWH(pip_frame().width() / 2 - Dictionary.idp(60)/2, Dictionary.idp(135), Dictionary.idp(60), Dictionary.idp(60));
                            lolli_image.setBackgroundDrawable(whistle);

                            text.pip_setFrameWH(0,  Dictionary.idp(36), text.pip_frame().width(), text.pip_frame().height());
                            bottom = 248;
                        }
                        else
                        if (event.optInt("time") < 2700)
                        {
                            bottom = 150;
                        }
                        else
                        {
                            top_lolli.setVisibility(VISIBLE);
                            mid_lolli.setVisibility(INVISIBLE);
                            bottom_lolli.setVisibility(INVISIBLE);

                            lolli_image.pip_setFrameWH(pip_frame().width() / 2 - Dictionary.idp(60)/2, Dictionary.idp(55), Dictionary.idp(60), Dictionary.idp(60));
                            lolli_image.setBackgroundDrawable(whistle);

                            text.pip_setFrameWH(0,  Dictionary.idp(162), text.pip_frame().width(), text.pip_frame().height());
                            bottom = 248;
                        }
                    }
                    // In period 2, time 5400 or more uses the top layout, and time from 2700 to
                    // 5399 uses the bottom layout. Lower times in period 2, and any other period,
                    // keep bottom at 150.
                    if (event.optInt("period") == 2)
                    {
                        if (event.optInt("time") >= 5400) //end
                        {
                            top_lolli.setVisibility(VISIBLE);
                            mid_lolli.setVisibility(INVISIBLE);
                            bottom_lolli.setVisibility(INVISIBLE);

                            lolli_image.pip_setFrameWH(pip_frame().width() / 2 - Dictionary.idp(60)/2, Dictionary.idp(55), Dictionary.idp(60), Dictionary.idp(60));
                            lolli_image.setBackgroundDrawable(whistle);

                            text.pip_setFrameWH(0,  Dictionary.idp(162), text.pip_frame().width(), text.pip_frame().height());
                            bottom = 248;
                        }
                        else
                        if (event.optInt("time") >= 2700) //start
                        {
                            top_lolli.setVisibility(INVISIBLE);
                            mid_lolli.setVisibility(INVISIBLE);
                            bottom_lolli.setVisibility(VISIBLE);

                            lolli_image.pip_setFrameWH(pip_frame().width() / 2 - Dictionary.idp(60)/2, Dictionary.idp(135), Dictionary.idp(60), Dictionary.idp(60));
                            lolli_image.setBackgroundDrawable(whistle);

                            text.pip_setFrameWH(0,  Dictionary.idp(36), text.pip_frame().width(), text.pip_frame().height());
                            bottom = 248;
                        }
                    }
                }
                else
                {
                    // Rows that are not of type event clear the text label, which stays hidden
                    // from the reset above.
                    text._setText("");
                }

                // A thumbnail shows near_life_lolli and the plain mid_lolli even for goals, hiding
                // the green piece chosen above.
                if (video_image != null && video_image.length() != 0)
                {
                    near_life_lolli.setVisibility(VISIBLE);
                    mid_lolli.setVisibility(VISIBLE);
                    mid_lolli_green.setVisibility(INVISIBLE);

                    near_live_video.setVisibility(VISIBLE);
                    near_live_play.setVisibility(VISIBLE);
                    near_live_video.loadImageFromURL(video_image);

                    Rect fr = near_live_video.pip_frame();
                    // The thumbnail is placed at idp(bottom), so it sits under whichever layout
                    // height was chosen. It is idp(500) by idp(300), with the play button centred
                    // on it.
                    near_live_video.pip_setFrameWH((float)fr.left, Dictionary.idp(bottom), Dictionary.idp(500), Dictionary.idp(300));

                    near_live_play.pip_setFrameWH(fr.left + Dictionary.idp(500)/2 - Dictionary.idp(150)/2, Dictionary.idp(bottom) + Dictionary.idp(300)/2 - Dictionary.idp(150)/2, Dictionary.idp(150), Dictionary.idp(150));

                    bottom += 300;
                }

                // The container height is applied after the thumbnail step so that it includes the
                // added 300.
                container.pip_setFrameWH(0f, 0f, container.pip_frame().width(), Dictionary.idp(bottom));

                // Rows of type event hide all six side labels. Other rows fill the three labels of
                // the side named by teamType and hide the three labels of the other side.
                if (type.compareTo("event") == 0)
                {
                    PlugInLabel home_1 = (PlugInLabel) container.findID("home_1");
                    home_1.setVisibility(INVISIBLE);
                    PlugInLabel home_2 = (PlugInLabel) container.findID("home_2");
                    home_2.setVisibility(INVISIBLE);
                    PlugInLabel home_3 = (PlugInLabel) container.findID("home_3");
                    home_3.setVisibility(INVISIBLE);
                    PlugInLabel guest_1 = (PlugInLabel) container.findID("guest_1");
                    guest_1.setVisibility(INVISIBLE);
                    PlugInLabel guest_2 = (PlugInLabel) container.findID("guest_2");
                    guest_2.setVisibility(INVISIBLE);
                    PlugInLabel guest_3 = (PlugInLabel) container.findID("guest_3");
                    guest_3.setVisibility(INVISIBLE);
                }
                else
                {
                    if (event.optString("teamType").compareTo("home") == 0)
                    {
                        // Names come from the first two affectedPlayers. Each name prefers the
                        // nickname first and last names joined and trimmed, then nickname, then
                        // first and last name; for example, only a lastName of B gives B after
                        // trimming. A missing player leaves that name empty.
                        JSONArray players = event.optJSONArray("affectedPlayers");
                        String first_player = "";
                        if (players != null && players.length() >= 1)
                        {
                            JSONObject p1 = (JSONObject) players.opt(0);
                            if (p1.optString("nicknameFirstName", "").length() > 0 || p1.optString("nicknameLastName", "").length() > 0)
                                first_player = (p1.optString("nicknameFirstName", "") + " " + p1.optString("nicknameLastName", "")).trim();
                            else
                            if (p1.optString("nickname", "").length() > 0)
                                first_player = p1.optString("nickname", "");
                            else
                                first_player = (p1.optString("firstName", "") + " " + p1.optString("lastName", "")).trim();
                        }
                        String second_player = "";
                        if ((players != null && players.length() >= 2))
                        {
                            JSONObject p2 = (JSONObject) players.opt(1);
                            if (p2.optString("nicknameFirstName", "").length() > 0 || p2.optString("nicknameLastName", "").length() > 0)
                                second_player = (p2.optString("nicknameFirstName", "") + " " + p2.optString("nicknameLastName", "")).trim();
                            else
                            if (p2.optString("nickname", "").length() > 0)
                                second_player = p2.optString("nickname", "");
                            else
                                second_player = (p2.optString("firstName", "") + " " + p2.optString("lastName", "")).trim();
                        }
                        // For substitutions the two names are swapped, so label 2 shows the second
                        // listed player and label 3 the first.
                        if (event.optString("type", "").compareTo("substitution") == 0)
                        {
                            String tt = first_player;
                            first_player = second_player;
                            second_player = tt;
                        }

                        PlugInLabel home_1 = (PlugInLabel) template.findID("home_1");
                        home_1._setText(event.optString("formattedMinute"));
                        // Home labels are right-aligned, while the guest labels further down are
                        // left-aligned.
                        home_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        home_1.setVisibility(VISIBLE);

                        PlugInLabel home_2 = (PlugInLabel) template.findID("home_2");
                        home_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        home_2._setText(first_player);
                        home_2.setVisibility(VISIBLE);

                        PlugInLabel home_3 = (PlugInLabel) template.findID("home_3");
                        home_3._setText(second_player);
                        home_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        home_3.setVisibility(VISIBLE);

                        // Substitutions give the two names different colours. Other types set both
                        // names to the default text colour, which a recycled row needs.
                        if (event.optString("type", "").compareTo("substitution") == 0)
                        {
                            home_2.setTextColor(0xff81b607);
                            home_3.setTextColor(0xffe01d16);
                        }
                        else
                        {
                            home_2.setTextColor(0xff333b42);
                            home_3.setTextColor(0xff333b42);
                        }

                        PlugInLabel guest_1 = (PlugInLabel) template.findID("guest_1");
                        guest_1.setVisibility(INVISIBLE);
                        PlugInLabel guest_2 = (PlugInLabel) template.findID("guest_2");
                        guest_2.setVisibility(INVISIBLE);
                        PlugInLabel guest_3 = (PlugInLabel) template.findID("guest_3");
                        guest_3.setVisibility(INVISIBLE);
                    }
                    // The guest side uses the same name logic, written to the guest labels.
                    if (event.optString("teamType").compareTo("guest") == 0)
                    {
                        JSONArray players = event.optJSONArray("affectedPlayers");
                        String first_player = "";
                        if (players != null && players.length() >= 1)
                        {
                            JSONObject p1 = (JSONObject) players.opt(0);
                            if (p1.optString("nicknameFirstName", "").length() > 0 || p1.optString("nicknameLastName", "").length() > 0)
                                first_player = (p1.optString("nicknameFirstName", "") + " " + p1.optString("nicknameLastName", "")).trim();
                            else
                            if (p1.optString("nickname", "").length() > 0)
                                first_player = p1.optString("nickname", "");
                            else
                                first_player = (p1.optString("firstName", "") + " " + p1.optString("lastName", "")).trim();
                        }
                        String second_player = "";
                        if ((players != null && players.length() >= 2))
                        {
                            JSONObject p2 = (JSONObject) players.opt(1);
                            if (p2.optString("nicknameFirstName", "").length() > 0 || p2.optString("nicknameLastName", "").length() > 0)
                                second_player = (p2.optString("nicknameFirstName", "") + " " + p2.optString("nicknameLastName", "")).trim();
                            else
                            if (p2.optString("nickname", "").length() > 0)
                                second_player = p2.optString("nickname", "");
                            else
                                second_player = (p2.optString("firstName", "") + " " + p2.optString("lastName", "")).trim();
                        }
                        if (event.optString("type", "").compareTo("substitution") == 0)
                        {
                            String tt = first_player;
                            first_player = second_player;
                            second_player = tt;
                        }

                        PlugInLabel home_1 = (PlugInLabel) template.findID("home_1");
                        home_1.setVisibility(INVISIBLE);
                        PlugInLabel home_2 = (PlugInLabel) template.findID("home_2");
                        home_2.setVisibility(INVISIBLE);
                        PlugInLabel home_3 = (PlugInLabel) template.findID("home_3");
                        home_3.setVisibility(INVISIBLE);

                        PlugInLabel guest_1 = (PlugInLabel) template.findID("guest_1");
                        guest_1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        guest_1._setText(event.optString("formattedMinute"));
                        guest_1.setVisibility(VISIBLE);

                        PlugInLabel guest_2 = (PlugInLabel) template.findID("guest_2");
                        guest_2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        guest_2._setText(first_player);
                        guest_2.setVisibility(VISIBLE);

                        PlugInLabel guest_3 = (PlugInLabel) template.findID("guest_3");
                        guest_3._setText(second_player);
                        guest_3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        guest_3.setVisibility(VISIBLE);

                        if (event.optString("type", "").compareTo("substitution") == 0)
                        {
                            guest_2.setTextColor(0xff81b607);
                            guest_3.setTextColor(0xffe01d16);
                        }
                        else
                        {
                            guest_2.setTextColor(0xff333b42);
                            guest_3.setTextColor(0xff333b42);
                        }
                    }
                }

                // The row background and height are set on every bind; the height is idp(bottom),
                // matching the container.
                template.setBackgroundColor(Color.WHITE);
                template.setLayoutParams(new AbsListView.LayoutParams(template.pip_frame().width(), Dictionary.idp(bottom)));
                template.setClickableForAllChildren(false);
                return template;
            }
            return null;
        }
    }

    /**
     * Opens a team page only when xid equals the home or the guest xid of the current match,
     * checked in that order; otherwise nothing happens. A missing xid on either side reads as 0.
     */
    public void showTeam(int xid)
    {
        JSONObject teams = match.optJSONObject("teams");
        JSONObject home = teams.optJSONObject("home");
        JSONObject guest = teams.optJSONObject("guest");

        if (home.optInt("xid", 0) == xid)
            MainActivity.instance.showTeam(home.optInt("xid", 0),  home.optString("name", "-"));
        else
        if (guest.optInt("xid", 0) == xid)
            MainActivity.instance.showTeam(guest.optInt("xid", 0),  guest.optString("name", "-"));
    }

    /**
     * Interpolates integers like IntEvaluator and, as a side effect, writes each value into the
     * view's layout width. The ValueAnimator it is used with has no target, so this write is what
     * actually resizes the marker.
     */
    public class WidthEvaluator extends IntEvaluator
    {
        private View v;

        public WidthEvaluator(View v)
        {
            this.v = v;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue)
        {
            // For example, start 200, end 300 and fraction 0.5 give 250, so the view's layout
            // width becomes 250 for that frame. The view must already have layout params, because
            // they are read and changed in place.
            int num = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = num;
            v.setLayoutParams(params);
            return num;
        }
    }
}
