/*
 * Presents an onboarding screen: a swipeable pager of four splash images with a row of dot
 * indicators, a header themed from the app's JSON configuration, and buttons that lead to sign-in
 * or registration. onCreate first sends a logged-in session to ResideMenuActivity, then wires the
 * buttons in init and builds the pager and its dot listener in pageAdapter. HeaderInfoCollector
 * then reads header settings from the appData object of StaticData.jsonObject into fields, and
 * SetHeader applies them. These header fields are shared state, so HeaderInfoCollector must run
 * before SetHeader. init must run first because it looks up the title view and header layout that
 * SetHeader changes.
 */
package com.brivenia.appypie.taxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.VariableConstants;
import com.brivenia.appypie.utils.StaticData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Onboarding screen: a dot indicator over a swipeable image pager, a themed header, and entry
 * points to sign-in and registration.
 */
public class Sliderlayout extends Activity {
    /**
     * Dot indicators, one per pager position. pageAdapter looks them up and the page listener
     * recolours them, so they must be found before any page is selected.
     */
    private ImageView mImageViewOne, mImageViewTwo, mImageViewThree, mImageViewFour, mImageViewFive;
    private LinearLayout mSighin, mRegister;
    private ViewPager mViewPager;
    private MyViewPageAdapter mMyViewPageAdapter;
    private ImageView imgBack, imgHeader;
    private TextView tvAppName;
    /**
     * Header settings filled by HeaderInfoCollector and read by SetHeader. Each holds the trimmed
     * JSON string, or an empty string if its key is absent, or null if collection failed before
     * reaching it.
     */
    private String HeaderType, HeaderTitle, Headerfont, headerBarSize, Headerbackgroundcolor, HeaderTextColor;
    RelativeLayout  headerR;
    TextView tv;

    private ImageLoader imageLoader;


    final String[] items = new String[]{"Sign In", "Register"};

    /**
     * Integer flags from appData. In SetHeader, an innerNavbarBlurImage of 1 picks the blurred
     * header URL and an innerNavbarImagecheck of 1 skips loading the image. Each stays 0 if
     * HeaderInfoCollector fails before reading it.
     */
    private int innerNavbarText, innerNavbarImagecheck, innerNavbarBlurImage;
    /**
     * Header image URL. SetHeader overwrites the value read from nav_header_image_name whenever
     * the header type is image.
     */
    private String HeaderbarImage;


    /**
     * Looks up the header views that SetHeader later changes and wires the three buttons. Each
     * button finishes this activity, so going back from sign-in or registration does not return
     * here.
     */
    private void init() {
        headerR = (RelativeLayout) findViewById(R.id.headersetter);
        tv = (TextView) findViewById(R.id.title);

        mSighin = (LinearLayout) findViewById(R.id.login);
        mRegister = (LinearLayout) findViewById(R.id.register);

        mSighin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Sliderlayout.this, SigninActivity.class));
                finish();
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Sliderlayout.this, SignupActivity.class));
                finish();
            }
        });

        findViewById(R.id.imgBackSplash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @SuppressLint("NewApi")
    private void pageAdapter() {
        mImageViewOne = (ImageView) findViewById(R.id.blinkone);
        mImageViewTwo = (ImageView) findViewById(R.id.blinktwo);
        mImageViewThree = (ImageView) findViewById(R.id.blinkthree);
        mImageViewFour = (ImageView) findViewById(R.id.blinkfour);
        mImageViewFive = (ImageView) findViewById(R.id.blinkfive);
        mViewPager = (ViewPager) findViewById(R.id.pagerview);

        // The adapter supplies four pages but five dots are looked up. The layout hides the fifth
        // dot, which is only highlighted when position 4 is selected.
        mMyViewPageAdapter = new MyViewPageAdapter(this);
        mViewPager.setAdapter(mMyViewPageAdapter);


        // ViewPager does not call onPageSelected for the initial page, so the first dot is
        // highlighted by hand here. The other dots keep whatever background the layout gives them.
        mImageViewOne.setBackgroundResource(R.drawable.taxi_dot1);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Each case gives the selected position's dot the taxi_dot1 background and the
                // other four taxi_dot. For example, swiping to position 2 lights the third dot.
                // Any other position falls to default and leaves the dots unchanged.
                switch (position) {
                    case 0:
                        mImageViewOne.setBackgroundResource(R.drawable.taxi_dot1);
                        mImageViewTwo.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewThree.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFour.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFive.setBackgroundResource(R.drawable.taxi_dot);
                        break;

                    case 1:
                        mImageViewOne.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewTwo.setBackgroundResource(R.drawable.taxi_dot1);
                        mImageViewThree.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFour.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFive.setBackgroundResource(R.drawable.taxi_dot);
                        break;

                    case 2:
                        mImageViewOne.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewTwo.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewThree.setBackgroundResource(R.drawable.taxi_dot1);
                        mImageViewFour.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFive.setBackgroundResource(R.drawable.taxi_dot);
                        break;

                    case 3:
                        mImageViewOne.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewTwo.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewThree.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFour.setBackgroundResource(R.drawable.taxi_dot1);
                        mImageViewFive.setBackgroundResource(R.drawable.taxi_dot);
                        break;

                    case 4:
                        mImageViewOne.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewTwo.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewThree.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFour.setBackgroundResource(R.drawable.taxi_dot);
                        mImageViewFive.setBackgroundResource(R.drawable.taxi_dot1);
                        break;

                    default:
                        break;
                }

            }
        });

        mViewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi_sliderlayout);
        final SessionManager sessionManager = new SessionManager(Sliderlayout.this);
        // For a logged-in session this starts the menu and finishes this screen, so back does not
        // return to it. The rest of onCreate still runs.
        if (sessionManager.isLoggedIn()) {
            System.out.println("SliderLayout Activity loginnnnn already");
            Intent intent = new Intent(Sliderlayout.this, ResideMenuActivity.class);
            startActivity(intent);
            finish();
        }
        init();
        imageLoader = ImageLoader.getInstance();
        pageAdapter();
        HeaderInfoCollector();
        SetHeader();

    }

    /**
     * Serves full-screen pages, each an inflated item layout whose FrameLayout background is one
     * splash drawable, chosen by position from mScrollScreen.
     */
    public class MyViewPageAdapter extends PagerAdapter {
        private Context context;


        private int[] mScrollScreen;

        private int count;

        public MyViewPageAdapter(Context context) {
            this.context = context;

            mScrollScreen = new int[]{R.drawable.taxi_splash2, R.drawable.taxi_splash3, R.drawable.taxi_splash4, R.drawable.taxi_splash5};

            // count is fixed at construction from the drawable array, so getCount reports 4. The
            // positions passed to instantiateItem then run from 0 to 3, which keeps the array
            // index in range.
            count = mScrollScreen.length;
        }

        @Override
        public int getCount() {
            return count;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so an identity
            // comparison matches page to view. The casts here and in destroyItem require the item
            // layout's root to be a FrameLayout.
            return view == ((FrameLayout) object);
        }


        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with attachToRoot false and then added by hand, because
            // instantiateItem itself must add the page to the container.
            View itemView = layoutInflater.inflate(
                    R.layout.taxi_viewpager_item, container, false);

            FrameLayout rLayout = (FrameLayout) itemView.findViewById(R.id.rel);
            // getResources resolves on the enclosing activity rather than on the stored context.
            // mScrollScreen[position] picks the drawable, so position 1 gives taxi_splash3.
            Resources res = getResources();
            Drawable drawable = res.getDrawable(mScrollScreen[position]);
            rLayout.setBackground(drawable);

            container.addView(itemView);

            return itemView;


        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so the pager does not keep stale
            // pages attached.
            container.removeView((FrameLayout) object);
        }

    }

    static class ViewHolder {
        TextView text;

    }

    /**
     * Reads header text colour, font and background colour from appData into locals that shadow
     * the fields of the same names, so the fields are left unchanged. Any value not yet read when
     * a JSONException is thrown keeps its default.
     */
    private void setBackground() {
        String Headerbackgroundcolor = "#000000";
        String Headerfont = "";
        String HeaderTitleColor = "#ffffff";
        try {
            JSONObject jsonObject = StaticData.jsonObject.getJSONObject("appData");
            Log.e("AppCompactView", "JSON " + jsonObject);
            if (jsonObject != null
                    && jsonObject.has("headerBarTextColor")
                    && !jsonObject.equals("none")) {
                if (jsonObject.getString("headerBarTextColor") == null) {
                    HeaderTitleColor = "";
                } else {
                    HeaderTitleColor = jsonObject.getString(
                            "headerBarTextColor").trim();
                }
            } else {
                HeaderTitleColor = "#ffffff";
            }
            if (jsonObject != null && jsonObject.has("headerBarFont")) {
                if (jsonObject.getString("headerBarFont") == null) {
                    Headerfont = "";
                } else {
                    Headerfont = jsonObject
                            .getString("headerBarFont").trim();
                }

            } else {
                Headerfont = "";
            }
            if (jsonObject != null
                    && jsonObject.has("headerBarBackgroundColor")
                    && !jsonObject.equals("none")) {

                if (jsonObject
                        .getString("headerBarBackgroundColor") == null) {
                    Headerbackgroundcolor = "";
                } else {
                    Headerbackgroundcolor = jsonObject
                            .getString("headerBarBackgroundColor")
                            .trim();
                }

            } else {
                Headerbackgroundcolor = "#000000";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("AppCompactView", "JSON " + e);
        }
        Log.e("SliderLayout", "Headerbackgroundcolor  " + Headerbackgroundcolor);
        Typeface tfInner = null;
        try {

            // The font name becomes an asset path: a headerBarFont of "Title" loads
            // www/fonts/Title.ttf. A missing asset throws a RuntimeException, which falls back to
            // the default typeface and leaves tfInner null.
            tfInner = Typeface.createFromAsset(Sliderlayout.this.getAssets(), "www/fonts/" + Headerfont + ".ttf");
        } catch (RuntimeException e) {
            Log.e("AppCompactView", "Font not found " + e);
            tv.setTypeface(Typeface.DEFAULT);
        }
        if (tfInner != null) {
            tv.setTypeface(tfInner);
        }


        tv.setTextColor(AppCompactView.getObjColor(HeaderTitleColor));
        headerR.setBackgroundColor(AppCompactView.getObjColor(Headerbackgroundcolor));

        // The title text ends as VariableConstants.AppName, whatever the JSON held.
        tv.setText(VariableConstants.AppName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Copies header settings from appData into the shared fields. Each string follows one pattern:
     * an absent key gives an empty string and a present value is trimmed, so " Image " becomes
     * "Image", which SetHeader's case-insensitive check still matches. Any exception, including a
     * missing appData object, stops the reads where it occurs and is only logged, leaving unread
     * fields at null or 0.
     */
    private void HeaderInfoCollector() {
        try {
            JSONObject jsonObject = StaticData.jsonObject.getJSONObject("appData");
            if (jsonObject != null) {

                HeaderType = (jsonObject != null
                        && jsonObject.has("headerBarType")) ? (jsonObject
                        .getString("headerBarType") == null ? "" : jsonObject
                        .getString("headerBarType").trim()) : "";
                HeaderTitle = (jsonObject != null
                        && jsonObject.has("headerBarTitle")) ? (jsonObject
                        .getString("headerBarTitle") == null ? "" : jsonObject
                        .getString("headerBarTitle").trim()) : "";
                Headerfont = (jsonObject != null
                        && jsonObject.has("headerBarFont")) ? (jsonObject
                        .getString("headerBarFont") == null ? "" : jsonObject
                        .getString("headerBarFont").trim()) : "";
                headerBarSize = (jsonObject != null
                        && jsonObject.has("headerBarSize")) ? (jsonObject
                        .getString("headerBarSize") == null ? "" : jsonObject
                        .getString("headerBarSize").trim()) : "";
                Headerbackgroundcolor = (jsonObject != null
                        && jsonObject.has("headerBarBackgroundColor")) ? (jsonObject
                        .getString("headerBarBackgroundColor") == null ? ""
                        : jsonObject.getString("headerBarBackgroundColor")
                        .trim()) : "";
                HeaderTextColor = (jsonObject != null
                        && jsonObject.has("headerBarTextColor")) ? (jsonObject
                        .getString("headerBarTextColor") == null ? ""
                        : jsonObject.getString("headerBarTextColor").trim())
                        : "";
                // getInt throws if a key is missing or not numeric. The catch below then skips
                // HeaderbarImage and the final reset, so the flags read so far keep their values.
                innerNavbarImagecheck = jsonObject.getInt("innerNavbarImage");
                innerNavbarText = jsonObject.getInt("innerNavbarText");
                innerNavbarBlurImage = jsonObject.getInt("innerNavbarBlurImage");

                Log.e("HomeActivity", "appData is null" + innerNavbarImagecheck);

                HeaderbarImage = (jsonObject != null && jsonObject.has("nav_header_image_name")) ? (jsonObject
                        .getString("nav_header_image_name") == null ? ""
                        : jsonObject.getString("nav_header_image_name").trim())
                        : "";

                Log.e("HomeActivity", "fggfdh " + innerNavbarImagecheck);

                // For any header type other than image, the blur and text flags are forced to 0,
                // so only image headers keep them.
                if (!HeaderType.equalsIgnoreCase("image")) {
                    innerNavbarBlurImage = 0;
                    innerNavbarText = 0;
                }
            } else {
                Log.e("HomeActivity", "appData is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HomeActivity", "Cannot fetch the header Information...");
        }
    }

    /**
     * Applies the collected settings to the header. An image header hides the title and uses Glide
     * to load a URL from HomeActivity.share into imgBackHeader. Any other type hides the image,
     * shows the app_name string and colours the header layout.
     */
    private void SetHeader() {
        ImageView img = (ImageView)findViewById(R.id.imgBackHeader);

        // HeaderType stays null if HeaderInfoCollector failed before setting it or found appData
        // null; the header then takes the title branch.
        if ("image".equalsIgnoreCase(HeaderType)) {


            tv.setVisibility(View.INVISIBLE);
            if (innerNavbarBlurImage != 1) {
                // innerNavbarBlurImage selects between the two header URLs: 1 gives
                // getHeaderPortImgURlBlur, and any other value gives getHeaderPortImgURl.
                HeaderbarImage = HomeActivity.share.getHeaderPortImgURl();
            } else {
                HeaderbarImage = HomeActivity.share.getHeaderPortImgURlBlur();
            }
            // A null URL, or an innerNavbarImagecheck equal to 1, leaves imgBackHeader with
            // whatever the layout gave it, while the title stays invisible.
            if (HeaderbarImage != null) {
                if (innerNavbarImagecheck != 1) {
                    Glide.with(this)
                            .load(HeaderbarImage)
                            .into(img);
                }
            }
        } else {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            // Replaces any title text set earlier with the app_name resource.
            tv.setText(getResources().getString(R.string.app_name));
            headerR.setBackgroundColor(AppCompactView.getObjColor(Headerbackgroundcolor));
        }
    }

}
