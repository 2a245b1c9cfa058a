/*
 * Reruns every inherited MainActivityTest case against resources read from target/admin.apk, and
 * adds one check that a page load in that build evaluates script setting __IS_ADMIN_APP__ to true.
 */
package pe.branoro.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(AdminAppTest.AdminRunner.class)
public class AdminAppTest extends MainActivityTest {
  public static class AdminRunner extends RobolectricTestRunner {
    public AdminRunner(Class<?> testClass) throws Exception {
      super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
      Properties properties = new Properties();
      properties.setProperty("android_resource_apk", "target/admin.apk");
      return properties;
    }
  }

  @Test
  public void pageLoadMarksThePageAsAdmin() {
    assertTrue(activity.getPackageName().contains("admin"));
    // Makes the later loadUrl fire the client's page-load callbacks; without this the shadow never
    // completes a load.
    shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
    webView.loadUrl("https://localhost/");
    // Runs queued main-thread work so anything the callbacks posted has executed before the
    // assertion.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("__IS_ADMIN_APP__ = true"));
  }
}
