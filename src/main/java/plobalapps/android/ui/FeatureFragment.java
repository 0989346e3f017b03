/*
 * Inflates one layout and fills it from the JSON argument. Name and text are shown only when
 * present; then the web view loads a URL if one is set, otherwise inline HTML, and otherwise it is
 * hidden. Subclasses change only showsName; forLayout stores an id that getLayoutId returns and
 * that nothing here reads. Any failure while parsing or filling is reported through
 * ErrorReportTask, and the view is still returned.
 */
package plobalapps.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store675.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Shows one configured feature from the "feature_details" argument: its name, its text and its
 * page, a web address (elements_json.webview_url or url) or inline HTML (body_html or body).
 */
public class FeatureFragment extends Fragment {

    private String layoutId = "";
    ProgressBar progressBar;
    WebView webView;

    /**
     * Keeps the configured layout id and returns this fragment.
     */
    public FeatureFragment forLayout(String layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public String getLayoutId() {
        return layoutId;
    }

    /**
     * Whether the feature's name is shown above its page; a host that shows it as its title
     * returns false.
     */
    protected boolean showsName() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feature_page, container, false);
        TextView nameView = (TextView) rootView.findViewById(R.id.feature_name_tv);
        TextView textView = (TextView) rootView.findViewById(R.id.feature_text_tv);
        progressBar = (ProgressBar) rootView.findViewById(R.id.feature_progressBar);
        webView = (WebView) rootView.findViewById(R.id.feature_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FeatureWebViewClient(progressBar));
        try {
            Bundle args = getArguments();
            // Missing arguments or a missing key parse as "{}", which leaves only the layout's
            // defaults with the web view hidden.
            JSONObject feature = new JSONObject(args != null && args.getString("feature_details") != null
                    ? args.getString("feature_details") : "{}");
            JSONObject elements = feature.optJSONObject("elements_json");
            if (elements == null) {
                elements = new JSONObject();
            }
            String name = value(feature, "feature_name", "name");
            if (showsName() && !TextUtils.isEmpty(name)) {
                // Name and text are rendered as HTML; when they are empty their views keep the
                // layout's default visibility.
                nameView.setText(Html.fromHtml(name));
                nameView.setVisibility(View.VISIBLE);
            }
            String text = value(elements, "text", "description");
            if (!TextUtils.isEmpty(text)) {
                textView.setText(Html.fromHtml(text));
                textView.setVisibility(View.VISIBLE);
            }
            String url = value(elements, "webview_url", "url");
            String html = value(elements, "body_html", "body");
            // A URL wins over inline HTML when both are set; the progress bar is shown before
            // loading starts.
            if (!TextUtils.isEmpty(url)) {
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            } else if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL(null, html.replace("src=\"//", "src=\"http://"),
                        "text/html", "utf-8", null);
            } else {
                webView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // When getActivity() is null, ErrorReportTask skips sending and only logs.
            new ErrorReportTask(getActivity(), e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
        return rootView;
    }

    /**
     * The first of the keys with a value; JSON null reads as empty.
     */
    private static String value(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.optString(key);
            if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                return value;
            }
        }
        return "";
    }
}
