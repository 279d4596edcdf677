/*
 * Shows a fixed reservations page in an embedded WebView with JavaScript enabled. Every link the
 * user follows stays inside that view, and a progress bar shows while each page loads.
 */
package com.brivenia.appypie.taxi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivenia.appypie.R;

public class ContactFragment extends Fragment {
    WebView reservation;
   private ProgressBar progress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.taxi_contact_fragment, null);
        initializeVariables(view);
        return view;

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initializeVariables(View v) {
        reservation     = (WebView)v.findViewById(R.id.reservation);
        progress        =(ProgressBar) v.findViewById(R.id.progressBar);

        // The bar stays hidden until onPageStarted reports the first load.
        progress.setVisibility(View.GONE);

        reservation.getSettings().setJavaScriptEnabled(true);
        reservation.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        reservation.setWebViewClient(new MyWebViewClient());
        reservation.loadUrl("http://reservations.example");

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in the same view and returning true keeps navigation inside the
            // fragment instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }




    /**
     * Lets a caller set the bar's value; that value is overwritten with 0 at each page start and
     * with 100 at each finish.
     */
    public  void setValue(int progress) {
       this.progress.setProgress(progress);
    }
}
