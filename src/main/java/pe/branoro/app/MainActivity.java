/*
 * Configures a Capacitor bridge activity whose WebView does not save passwords or form data and is
 * excluded from autofill. For packages whose name contains "admin", it also injects a flag and a
 * default '#admin' hash after each page load. Back presses use one rule in two places: go back in
 * WebView history if possible, otherwise send the task to the background. Each lookup skips the
 * WebView steps when the bridge or WebView is null.
 */
package pe.branoro.app;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Evitar que se formen autofill suggestions/panel "Rellenar" en WebView.
    if (Build.VERSION.SDK_INT >= 26) {
      getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    WebView webView = (bridge != null) ? bridge.getWebView() : null;
    if (webView != null) {
      webView.getSettings().setSavePassword(false);
      webView.getSettings().setSaveFormData(false);
      // Clearing form data also removes entries stored before saving was turned off.
      webView.clearFormData();
      if (Build.VERSION.SDK_INT >= 26) {
        webView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
      }
    }

    // Admin app: marca la app como admin en JS y, si no hay hash, navega a '#admin'.
    if (getPackageName().contains("admin") && webView != null) {
      // Subclassing BridgeWebViewClient and calling super keeps the bridge's own page handling.
      webView.setWebViewClient(new BridgeWebViewClient(bridge) {
        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          // This runs on every finished load, but the hash is set only when it is empty or just
          // '#', so a route like '#orders' is kept.
          view.evaluateJavascript(
            "window.__IS_ADMIN_APP__ = true; if (!window.location.hash || window.location.hash.length <= 1) { window.location.hash = '#admin'; }",
            null
          );
        }
      });
    }

    // Manejamos el back manualmente: si el WebView puede retroceder, retrocede;
    // si no, salimos de la app (moveTaskToBack).
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        WebView wv = (bridge != null) ? bridge.getWebView() : null;
        if (wv != null && wv.canGoBack()) {
          wv.goBack();
        } else {
          // This hides the app without finishing the activity, so the WebView state survives.
          moveTaskToBack(true);
        }
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callback);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onBackPressed() {
    // This uses the same rule as the dispatcher callback, so change both together.
    WebView wv = (bridge != null) ? bridge.getWebView() : null;
    if (wv != null && wv.canGoBack()) {
      wv.goBack();
    } else {
      moveTaskToBack(true);
    }
  }
}
