/*
 * Builds Android view trees from Dictionary descriptions and gives every node in them a shared
 * base that is a RelativeLayout. getObject creates each node by reflection from its "class" key
 * and applies frame, image, visibility and name through initWithDictionary, which recurses into
 * "children". Once the whole tree exists, it runs afterInit on every node. Taps run "on_touch"
 * action lists through execute, which looks up a target by name and calls a public method that
 * takes a Dictionary by reflection. Lifecycle, reload, back-key and orientation calls are passed
 * down through the PlugInProtocoll children. Static helpers load asset images and build nine-patch
 * drawables from cap insets.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garmetia.sfl.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Stack;

public class PlugInView extends RelativeLayout implements PlugInProtocoll {
    private final static int NO_COLOR = 1;

    /**
     * Shared screen metrics, filled by identityScreen; basewidth and baseheight keep 320 and 480
     * until that call replaces them with the pixel size of the display.
     */
    public static DisplayMetrics metrics = new DisplayMetrics();
    public static float basewidth = 320;
    public static float baseheight = 480;
    /**
     * While this is not zero, execute returns at once, so no on_touch action runs in any view.
     */
    public static int animationCount = 0;
    public static int animSpeed=250;
    public static float fontfactor=1.0f;
    /**
     * Next id handed out by uniqueViewId; it starts at 100000 and goes up by one for each call.
     */
    static int uniqueId=100000;

    String ID;
    Object userObject;
    public boolean isButton = false;
    /**
     * Current frame in parent coordinates, kept in step with the layout params by the pip_setFrame
     * methods; original_frame keeps the "frame" value from the dictionary before "position" moves
     * it.
     */
    Rect frame;
    public Rect original_frame;
    public boolean pressed = false;
    /**
     * Touch point of the last ACTION_DOWN on a button, used to measure how far a finger has moved.
     */
    Point buttonhit;
    Array on_touch;
    public Dictionary dict;
    public float angle = 0;
    /**
     * Views held here are removed by removeAllSubviews before the remaining children.
     */
    public Stack<View> stack = new Stack<View>();
    public boolean userInteractionEnabled = true;
    public boolean popToBottom = false;

    /**
     * Needs a Context that can give the window service. Example: on a 1080 x 1920 display faktorX
     * becomes 1080 / 1241.0 ≈ 0.870 and faktorY becomes 1920 / 2208.0 ≈ 0.870.
     */
    static public void identityScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        basewidth = metrics.widthPixels;
        baseheight = metrics.heightPixels;
        Dictionary.faktorX = basewidth / 1241.0;
        Dictionary.faktorY = baseheight / 2208.0;
    }

    /**
     * Returns null for a null name. The name is first passed through
     * MainActivity.instance.translate, and the translated asset path is what gets opened.
     */
    static public Drawable getImageFromAsset(AssetManager am, String name) {
        Drawable d = null;
        InputStream ims = null;

        if (name == null) return null;
        String fixedname = MainActivity.instance.translate(name);
        try {
            ims = am.open(fixedname);
            d = Drawable.createFromStream(ims, null);
        } catch (Exception ex) {
            Log.d("garmetia", "image not found " + fixedname);
            ex.printStackTrace();
            // Tries the same translated path a second time. If that also fails, d stays null and
            // the caller gets null.
            try {
                ims = am.open(fixedname);
                d = Drawable.createFromStream(ims, null);
            } catch (Exception ex2) {
                Log.d("garmetia", "image not found " + fixedname);
            }
        }
        return d;
    }

    /**
     * Depth-first search for a view at screen point x, y. Only leaf views are tested against their
     * visible global rect; a group counts as a hit only through a child, and an empty group never
     * hits. On a hit the leaf is added first and then each enclosing group while the recursion
     * unwinds, so the list runs from leaf to root. Only the first matching child at each level is
     * followed.
     */
    static public boolean findViewAtPosition(ArrayList array, View view, int x, int y) {

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (findViewAtPosition(array, vg.getChildAt(i), x, y)) {
                    array.add(view);
                    return true;
                }
            }
            return false;
        } else {
            Rect offsetViewBounds = new Rect();
            //returns the visible bounds
            view.getGlobalVisibleRect(offsetViewBounds);
            if (offsetViewBounds.contains(x, y)) {
                array.add(view);
                return true;
            }
        }
        return false;
    }


    public PlugInView(Context context) {
        super(context);
        setClipChildren(true);
        setClickable(true);
    }

    static public Drawable getImage(Context context, String name) {
        return getImageFromAsset(context.getAssets(), name);
    }

    /**
     * Unlike getImage, opens the name as given, without translate. Returns null if the asset is
     * missing or cannot be decoded.
     */
    static public Bitmap getBitmap(Context context, String name) {
        try {
            InputStream o = context.getAssets().open(name);
            return BitmapFactory.decodeStream(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a width and height into a right and bottom edge, for example rectwh(10, 20, 30, 40)
     * gives left 10, top 20, right 40, bottom 60.
     */
    static public Rect rectwh(int x, int y, int w, int h) {
        return new Rect(x, y, x + w, y + h);
    }

    /**
     * afterInit runs only after the whole tree is built, so each node can already reach its
     * children there. recurseAfterInit visits a parent before its children.
     */
    static public View getObject(Context context, Dictionary d) {
        View v = _getObject(context,d);
        recurseAfterInit(v);
        return  v;
    }

    static public void recurseAfterInit(View v) {

        if (v instanceof PlugInProtocoll) {
            PlugInProtocoll p = (PlugInProtocoll) v;
            p.afterInit();
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i=0; i<vg.getChildCount(); i++)
                recurseAfterInit(vg.getChildAt(i));
        }
    }

    /**
     * Class names without a dot are tried in com.garmetia.plugins first and then in com.garmetia.sfl.
     * The class needs a public (Context) constructor; if both tries fail the result is null and
     * the node is left out.
     */
    static private View _getObject(Context context, Dictionary d) {
        View v = null;

        if (d == null) return null;

        try {
            String classname = d.stringValueForKey("class");
            // A name that already holds a dot is used as it is in both tries, so the second try
            // repeats the first.
            if (!classname.contains("."))
                classname = "com.garmetia.plugins." + classname;
            v = (View) Class.forName(classname).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            try {
                String classname = d.stringValueForKey("class");
                if (!classname.contains("."))
                    classname = "com.garmetia.sfl." + classname;
                v = (View) Class.forName(classname).getConstructor(Context.class).newInstance(context);
            } catch (Exception e2) {
                Log.d("garmetia",d.stringValueForKey("class")+" not instantiated");
            }
        }

        if (v != null) {
            // For views that implement PlugInProtocoll, initWithDictionary replaces this id with
            // one from MainActivity.generateNewViewId.
            v.setId(uniqueViewId());
            initWithDictionary(v,context,d);
        }
        return v;
    }

    /**
     * Applies one dictionary node to an existing view in a fixed order: background color,
     * clipping, frame, image, protocol properties, visibility and then children. The children are
     * built with _getObject, so afterInit is not run here; getObject runs it once for the whole
     * tree afterwards.
     */
    static public void initWithDictionary(View this_view, Context context, Dictionary d) {
        //backgroundColor
        this_view.setBackgroundColor(d.colorValueForKey("backgroundColor", 0));

        if (this_view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) this_view;
            // Turning off clipping lets children draw outside the bounds of this group.
            vg.setClipToPadding(false);
            vg.setClipChildren(false);
        }

        Rect r = d.frameValueForKey("frame");
        boolean plugin = this_view instanceof PlugInView;
        // The copy is taken before "position" changes r, so original_frame always holds the frame
        // as written in the dictionary.
        if (plugin) {
            ((PlugInView) this_view).original_frame = new Rect(r);
        }
        Point position = d.positionValueForKey("position");
        // Only left and top are replaced here; right and bottom keep their frame values unless an
        // unscaled image below sets them again.
        if (position != null) {
            r.left = position.x;
            r.top = position.y;
        }

        //image
        String imagename = d.stringValueForKey("image");
        if (imagename != null) {
            Rect scaling = d.frameValueForKey("scaled");
            // The check compares the reference with Dictionary.CGRectZero, not the values. Any
            // other rect is read as cap insets (left, top, right, bottom) for a nine-patch.
            if (scaling != Dictionary.CGRectZero) {
                Bitmap bitmap = getBitmap(context, imagename);
                if (bitmap != null) {
                    NinePatchDrawable ninePatchDrawable = createNinePatchWithCapInsets(bitmap, scaling.left, scaling.top, scaling.right, scaling.bottom,imagename);
                    this_view.setBackgroundDrawable(ninePatchDrawable);
                }

            } else {
                Drawable bg = getImage(context, imagename);
                if (bg != null) {
                    this_view.setBackgroundDrawable(bg);
                    // With a "position" key, the size comes from the image: right and bottom are
                    // set from its intrinsic width and height passed through Dictionary.idp.
                    if (position != null) {
                        r.right = r.left + Dictionary.idp(bg.getIntrinsicWidth());
                        r.bottom = r.top + Dictionary.idp(bg.getIntrinsicHeight());
                    }
                }
            }
        }

        if (this_view instanceof PlugInProtocoll) {
            this_view.setId(MainActivity.generateNewViewId());
            PlugInProtocoll t = (PlugInProtocoll) this_view;
            t.pip_setFrame(r);
            t.setName(d.stringValueForKey("ID", null));
            // A positive "tag" replaces the "ID" name with the tag written as decimal text, for
            // example tag 7 gives the name "7". The view tag itself is not set.
            if (d.intValueForKey("tag",-1)>0) {
                t.setName(""+d.intValueForKey("tag",-1));
            }
            t.setDict(d);
            t.setOnTouch(d.getArray("on_touch"));
            boolean clickable = d.boolValueForKey("clickable", true);
            // A false "clickable" disables the view, and that also affects how it handles touches.
            if ((!clickable) && (this_view instanceof View)) {
                this_view.setEnabled(false);
            }
            t.setUserInteractionEnabled(d.boolValueForKey("userInteractionEnabled", true));
            if (plugin) {
                ((PlugInView) t).isButton = d.boolValueForKey("button", false);
            }
        }

        // Alpha is applied only when the view is visible; a view marked invisible keeps its
        // default alpha.
        if (!d.boolValueForKey("visible", true)) {
            this_view.setVisibility(View.INVISIBLE);
        }
        else {
            this_view.setAlpha((float)d.doubleValueForKey("alpha",1.0));
        }

        // Nodes with "children" have to build a ViewGroup, or the cast below throws a
        // ClassCastException. A child whose class cannot be created is left out.
        Array children = d.getArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                Dictionary dd = children.getDictionary(i);
                View child = _getObject(context, dd);
                if (child != null)
                    ((ViewGroup) this_view).addView(child);
            }
        }
    }

    /**
     * Writes one line to the log, for example "event ACTION_DOWN[#0(pid 0)=120,340]".
     */
    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE",
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // For pointer down and up, the action value shifted right by ACTION_POINTER_ID_SHIFT
            // gives the index of the pointer that changed.
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d( "dumpEvent", sb.toString());

    }

    /**
     * Frame is written as origin and size, for example Rect(10, 20, 110, 70) becomes "Frame: {10,
     * 20}, {100,50}".
     */
    public String toString() {
        String r = "";
        if (ID != null)
            r += ID + "\n";
        else r += "unknown" + "\n";
        if (frame != null) {
            r += "Frame: {"+frame.left+", "+frame.top+"}, {"+(frame.right-frame.left)+","+(frame.bottom-frame.top)+"}\n";
        }
        r += "Lyout: {"+getLeft()+", "+getTop()+"}, {"+getWidth()+","+getHeight()+"}\n";
        return r;
    }

    /**
     * Walks from v up to the top and turns off child clipping on every group on the way. The
     * topmost view, the one with no parent, is not changed because the walk stops there.
     */
    public void disableClipOnParents(View v) {

        if (v.getParent() == null) return;
        if (v instanceof ViewGroup)
            ((ViewGroup)v).setClipChildren(false);

        if (v.getParent() instanceof View) {
            disableClipOnParents((View)v.getParent());
        }
    }

    public void removeFromSuperview() {
        if (getParent() != null)
            ((ViewGroup)getParent()).removeView(this);
    }

    /**
     * Runs each entry of an action list in order. An entry names a "message" (method name) and a
     * "target", and may carry "params". Colons are stripped from both names, so "show:" becomes
     * "show". The keyboard is hidden and focus is cleared first, and nothing runs while
     * animationCount is not zero.
     */
    static public void execute(PlugInProtocoll self, Array on_touch) {
        if (animationCount != 0)
            return;

        MainActivity.instance.hideSoftKeyboard();

        View focused = MainActivity.instance.getCurrentFocus();
        if (focused != null)
            focused.clearFocus();

        if (on_touch != null) {
            for (int i = 0; i < on_touch.length(); i++) {
                Dictionary d = on_touch.getDictionary(i);
                String message = d.stringValueForKey("message", "").replaceAll(":","");
                String target = d.stringValueForKey("target", "").replace(":", "").trim();

                Dictionary params = d.getDictionary("params");
                if (params == null) params = new Dictionary();

                View v = (View) self;
                Object result = null;
                // The target is looked up by calling findID on self and then on each ancestor in
                // turn. Each call searches the whole subtree below that view, so the nearest
                // matching view wins. If no ancestor finds it, MainActivity.instance.findID is
                // tried.
                while ((v != null) && (result == null)) {
                    if (v instanceof PlugInProtocoll) {
                        PlugInProtocoll s = (PlugInProtocoll) v;
                        result = s.findID(target);
                    }
                    if (result == null) {
                        if (v.getParent() instanceof View)
                            v = (View) v.getParent();
                        else v = null;
                    }
                }

                if (result == null) {
                    result = MainActivity.instance.findID(target);
                }
                params.add("self", self);
                // The name "application" always selects MainActivity.instance, even if a view with
                // that name was found. If nothing matched, the action goes to self.
                if (target.compareTo("application")==0)
                    result = MainActivity.instance;
                if (result == null) result = self;
                // The method that is called receives "self" and "target" inside params, next to
                // the keys from the dictionary.
                params.add("target", result);
                Log.d("debug","calling "+target+":"+message);
                Class c = result.getClass();
                Method method;
                try {
                    Object a[] = {params};
                    // getMethod finds public methods, inherited ones too, and the parameter type
                    // must be exactly Dictionary. Any failure is logged and the loop moves on to the
                    // next entry.
                    method = c.getMethod(message, Dictionary.class);
                    method.invoke(result, a);
                } catch (Throwable ex) {
                    Log.d("debug",target+":"+message+" not found");
                    ex.printStackTrace();

                }
            }
        }
    }

    /**
     * Goes down only through children that implement PlugInProtocoll; other children keep their
     * clickable state.
     */
    public void setClickableForAllChildren(boolean c) {
        setClickable(c);
        for (int i=0; i<getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof PlugInProtocoll)
                ((PlugInProtocoll) v).setClickableForAllChildren(c);
        }
    }

    /**
     * Views in the stack are removed and the stack is emptied before the remaining children are
     * taken off one at a time from index 0.
     */
    public void removeAllSubviews() {
        for (int i=0; i<stack.size(); i++)
            removeView(stack.get(i));
        stack.clear();

        while (getChildCount() > 0)
            removeView(getChildAt(0));

    }

    public static int uniqueViewId() {
        return uniqueId++;
    }

    @Override
    public void setDict(Dictionary dict) {
        this.dict = dict;
    }

    @Override
    public Dictionary getDict() {
        return dict;
    }

    public Rect pip_frame() {
        return frame;
    }

    /**
     * Copies the values, so a later change to r does not move the view. The size becomes width and
     * height, and left and top become margins; for example Rect(10, 20, 110, 70) gives a 100 x 50
     * view at margins 10, 20.
     */
    public void pip_setFrame(Rect r) {
        if (frame == null)
            frame = new Rect();
        frame.left = r.left;
        frame.top = r.top;
        frame.right = r.right;
        frame.bottom = r.bottom;
        LayoutParams layoutParams = new LayoutParams(frame.right - frame.left, frame.bottom - frame.top);
        layoutParams.leftMargin = frame.left;
        layoutParams.topMargin = frame.top;
        setLayoutParams(layoutParams);
    }

    public void pip_setFrame(int left, int top, int right, int bottom) {
        if (frame == null)
            frame = new Rect();
        frame.left = left;
        frame.top = top;
        frame.right = right;
        frame.bottom = bottom;
        LayoutParams layoutParams = new LayoutParams(frame.right - frame.left, frame.bottom - frame.top);
        layoutParams.leftMargin = frame.left;
        layoutParams.topMargin = frame.top;
        setLayoutParams(layoutParams);
    }

    /**
     * Each edge is cut to an int on its own. Example: x 10.7 with width 5.6 gives left 10 and
     * right 16, so the width is 6 and not 5.
     */
    public void pip_setFrameWH(float x, float y, float width, float height) {
        if (frame == null)
            frame = new Rect();
        frame.left = (int)x;
        frame.top = (int)y;
        frame.right = (int)(x+width);
        frame.bottom = (int)(y+height);
        LayoutParams layoutParams = new LayoutParams(frame.right - frame.left, frame.bottom - frame.top);
        layoutParams.leftMargin = frame.left;
        layoutParams.topMargin = frame.top;
        setLayoutParams(layoutParams);
    }

    public void afterInit() {
        // zum überschreiben
    }

    /**
     * A null list changes nothing: the previous list and the click listener stay in place.
     */
    public void setOnTouch(Array on_touch) {
        if (on_touch != null) {
            this.on_touch = on_touch;
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A button runs its actions from dispatchTouchEvent, once per tap.
                    if (!isButton) execute(PlugInView.this, PlugInView.this.on_touch);
                }
            });
        }
    }

    /**
     * Matches the exact class only, not subclasses. It goes down only through children that
     * implement PlugInProtocoll, and calls findClass on them.
     */
    public void _findClass(ArrayList b, Class c) {
        if (this.getClass() == c)
            b.add(this);
        if (this instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) this;
            for (int i = 0; i < getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof PlugInProtocoll) {
                    PlugInProtocoll t = (PlugInProtocoll) child;
                    t.findClass(b,c);
                }
            }
        }
    }

    /**
     * Preorder search: this view's own name is checked first, and then each protocol child's
     * subtree in child order. The first match is returned, or null if none matches.
     */
    public View findID(String _ID) {
        String s = getName();
        if (s != null)
            if (s.compareTo(_ID) == 0)
                return this;
        for (int i=0; i<getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof PlugInProtocoll) {
                PlugInProtocoll view = (PlugInProtocoll) v;
                View f = view.findID(_ID);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Adds this view and all protocol descendants whose runtime class equals c exactly, in
     * preorder.
     */
    public void findClass(ArrayList b, Class c) {
        if (this.getClass() == c)
            b.add(this);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlugInProtocoll) {
                PlugInProtocoll t = (PlugInProtocoll) child;
                t.findClass(b,c);
            }
        }
    }

    public void setName(String _ID) {
        ID = _ID;
    }

    public String getName() {
        return ID;
    }

    /**
     * Does nothing for views that do not implement PlugInProtocoll.
     */
    static public void reload(View v){
        if (v instanceof PlugInProtocoll) {
            ((PlugInProtocoll) v).reload();
        }
    }

    public void launch() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PlugInProtocoll) {
                PlugInProtocoll t = (PlugInProtocoll) getChildAt(i);
                t.launch();
            }
        }
    }

    public void reload() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PlugInProtocoll) {
                PlugInProtocoll t = (PlugInProtocoll) getChildAt(i);
                t.reload();
            }
        }
    }

    public void textChanged(PlugInTextField t) {
        // In der abgeleiteten Klasse kann auf Textänderungen reagiert werden
    }

    /**
     * Adds an ImageView that fills this view and downloads the bitmap on a new thread. The Handler
     * is built with no Looper argument, so it binds to the Looper of the calling thread, and the
     * result is applied there. A bad URL or a failed read sends null, which leaves the image
     * empty.
     */
    public void loadImage(String url_in) {
        final String urlString = url_in;
        final ImageView img = new ImageView(getContext()) {
            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                setImageBitmap(null);
            }
        };

        img.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(img);
        img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null)
                    img.setImageBitmap((Bitmap)msg.obj);
            }
        };

        final Runnable worker = new Runnable() {

            public void run() {
                Looper.prepare();
                URL imageUrl = null;
                try {
                    imageUrl = new URL(urlString);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, null));
                    return;
                }
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
                    handler.sendMessage(handler.obtainMessage(1, bitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, null));
                }
            }
        };

        Thread t = new Thread(worker);
        t.start();

    }

    /**
     * Passes the call only to children that are PlugInView; other PlugInProtocoll children are
     * skipped.
     */
    public void onReveal() {
        for (int i=0; i<getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlugInView) {
                ((PlugInView)child).onReveal();
            }
        }
    }

    public String translate(String origin) {
        return MainActivity.instance.translate(origin);
    }

    public void setUserInteractionEnabled(boolean d) {
        setEnabled(userInteractionEnabled);
        userInteractionEnabled = d;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isButton) {
            if ((ev.getAction() == MotionEvent.ACTION_MOVE) && pressed) {
                // The distance is from the down point. Example: down at (100, 100) and a move to
                // (130, 130) gives sqrt(900 + 900) ≈ 42.4, which is more than 40, so the press is
                // dropped and the later ACTION_UP runs nothing.
                double d = Math.sqrt(
                        (buttonhit.x - ev.getX())
                                * (buttonhit.x - ev.getX())
                                + (buttonhit.y - ev.getY())
                                * (buttonhit.y - ev.getY()));
                if (d > 40) {
                    pressed = false;
                    invalidate();
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                pressed = true;
                buttonhit = new Point();
                buttonhit.x = (int) ev.getX();
                buttonhit.y = (int) ev.getY();
                invalidate();
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (pressed) {
                    pressed = false;
                    invalidate();
                    if (isButton)
                        execute(this, on_touch);
                }
            }
        }

        // When interaction is off, the event is consumed here and children never see it.
        if (userInteractionEnabled)
            return super.dispatchTouchEvent(ev);
        else return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interaction is off, this returns true, so this view takes every touch from its
        // children.
        if (userInteractionEnabled)
            return super.onInterceptTouchEvent(ev);
        else return !userInteractionEnabled;


    }

    /**
     * Clears the pressed state of every button below this view. It goes down only through
     * PlugInView children.
     */
    public void unpressButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlugInView) {
                if (((PlugInView)child).isButton) {
                    ((PlugInView)child).pressed = false;
                    ((PlugInView)child).invalidate();
                }
                ((PlugInView)child).unpressButtons();
            }
        }
    }

    /**
     * show and hide take a Dictionary so that execute can find and call them by name from an
     * on_touch entry.
     */
    public void show(Dictionary params) {
        setVisibility(View.VISIBLE);
    }

    public void hide(Dictionary params) {
        setVisibility(View.INVISIBLE);
    }

    public void setRotateChildren(float a) {
        angle = a;
        invalidate();
    }

    public void orientationChanged(int new_orientation) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlugInProtocoll) {
                ((PlugInProtocoll) child).orientationChanged(new_orientation);
            }
        }
    }


    public void onFinish() {
        // special cleaning procedures on finish
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlugInProtocoll) {
                ((PlugInProtocoll) child).onFinish();
            }
        }
    }

    public void onPause() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlugInProtocoll) {
                ((PlugInProtocoll) child).onPause();
            }
        }
    }

    public void onResume() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlugInProtocoll) {
                ((PlugInProtocoll) child).onResume();
            }
        }
    }

    public void hideKeyboard(){

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Children are asked from the last one to the first, the last one added first. The first child
     * that handles the key stops the loop, and popToBottom is then asked of MainActivity.instance.
     */
    public boolean onBackPressed() {
        for (int i=getChildCount()-1; i>=0; i--) {
            View child = getChildAt(i);
            if (child instanceof PlugInProtocoll) {
                if (((PlugInProtocoll)child).onBackPressed()) {
                    if (popToBottom) {
                        MainActivity.instance.popToBottom();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scales s with Dictionary.dp and then with the shared fontfactor, which is 1.0 unless
     * changed.
     */
    static public float fonth(int s) {
        return (float)(Dictionary.dp(s)*fontfactor);
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object o) {
        userObject = o;
    }

    /**
     * The empty Rect gives the drawable zero padding.
     */
    static public NinePatchDrawable createNinePatchWithCapInsets(Bitmap bitmap, int left, int top, int right, int bottom,String srcName) {
        ByteBuffer buffer = getByteBuffer(left, top, right, bottom);
        return new NinePatchDrawable(bitmap, buffer.array(), new Rect(), srcName);
    }

    static public NinePatch createNinePatch(Bitmap bitmap, int left, int top, int right, int bottom,String srcName) {
        ByteBuffer buffer = getByteBuffer(left, top, right, bottom);
        return new NinePatch(bitmap, buffer.array(), srcName);
    }

    /**
     * Builds an 84-byte chunk: 4 header bytes, 7 zero ints, 4 divider ints (left, right, top,
     * bottom) and 9 color ints, so 4 + 28 + 16 + 36 = 84. Adding a divider or color needs a bigger
     * allocation, or put() overflows the buffer.
     */
    static private ByteBuffer getByteBuffer(int left, int top, int right, int bottom) {
        final ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
//was to be set to true (0x01) when 9-patch is to be drawn, false otherwise
        buffer.put((byte) 0x01);
//The number of colors in left/right we will divide into
        buffer.put((byte) 0x02);
//The number of colors in top/bottom we will divide into
        buffer.put((byte) 0x02);
//The number of colors in the middle we will divide into
        buffer.put((byte) 0x09);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        buffer.putInt(0);
        buffer.putInt(0);
//the x coordinates we will divide at
        buffer.putInt(left);
        buffer.putInt(right);
//the y coordinates we will divide at
        buffer.putInt(top);
        buffer.putInt(bottom);
//colors we will use to display space
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        return buffer;
    }

    /**
     * Returns null when there is no parent. A parent that is not a PlugInView throws a
     * ClassCastException.
     */
    public PlugInView parent() {
        return (PlugInView) getParent();
    }

    /**
     * Preorder search by view tag. Only an Integer tag equal to tag matches; a name set from the
     * "tag" key in initWithDictionary is not the view tag, so findTag does not find it.
     */
    static public View findTag(int tag, View parent) {
        if (parent instanceof PlugInProtocoll) {
            Object f = ((PlugInProtocoll) parent).getTag();
            if (f instanceof Integer) {
                if (((Integer) f).intValue()==tag) {
                    return parent;
                }
            }
        }

        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View f = findTag(tag, vg.getChildAt(i));
                if (f != null)
                    return f;
            }
        }
        return null;
    }
}
