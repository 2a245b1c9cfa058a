/*
 * Builds MainActivity under Robolectric and checks its WebView setup: the bundled app loads over a
 * localhost https URL through the Capacitor bridge client, autofill and saved form data stay out,
 * and back presses walk WebView history before moving the task back. Each test gets a fresh
 * activity from start.
 */
package pe.branoro.app;

import static android.view.View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import com.getcapacitor.BridgeWebViewClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  MainActivity activity;
  WebView webView;

  @Before
  public void start() {
    // Registers a WebView provider package with the shadow before the activity is built, so setup
    // that queries the current WebView package sees this one.
    PackageInfo webViewPackage = new PackageInfo();
    webViewPackage.packageName = "com.android.webview";
    webViewPackage.versionName = "120";
    ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    activity = Robolectric.setupActivity(MainActivity.class);
    webView = activity.getBridge().getWebView();
  }

  @Test
  public void startServesTheBundledWebApp() throws Exception {
    assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://localhost"));
    assertTrue(shadowOf(webView).getWebViewClient() instanceof BridgeWebViewClient);
    // Throws, failing the test, if the index page is absent from the assets.
    activity.getAssets().open("public/index.html").close();
  }

  @Test
  public void keepsAutofillAndSavedFormDataOut() {
    assertTrue(shadowOf(webView).wasClearFormDataCalled());
    assertEquals(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS, webView.getImportantForAutofill());
    assertEquals(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS, activity.getWindow().getDecorView().getImportantForAutofill());
  }

  @Test
  public void backGoesBackInHistoryElseMovesTaskToBack() {
    // With three entries the view sits on c, so exactly two steps back are possible.
    for (String page : new String[] {"a", "b", "c"}) shadowOf(webView).pushEntryToHistory(page);
    // Both back paths go through goBack here, giving two invocations.
    activity.getOnBackPressedDispatcher().onBackPressed();
    activity.onBackPressed();
    assertEquals(2, shadowOf(webView).getGoBackInvocations());
    assertFalse(shadowOf(activity).isTaskMovedToBack());
    // History is now at a, so this press can only move the task back.
    activity.onBackPressed();
    // A fresh activity has no history, so its first back press moves the task back at once.
    MainActivity second = Robolectric.setupActivity(MainActivity.class);
    second.getOnBackPressedDispatcher().onBackPressed();
    for (MainActivity each : new MainActivity[] {activity, second}) {
      assertTrue(shadowOf(each).isTaskMovedToBack());
      assertFalse(each.isFinishing());
    }
  }
}
