package cn.uc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void connect(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                subtype, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void wifiAndMobileAreTold() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(NetworkUtil.isWifi(context));
        assertEquals(NetworkType.TYPE_WIFI, NetworkUtil.getNetworkType(context).getType());
        assertEquals("wifi", NetworkUtil.getNetworkTypeName(context));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertFalse(NetworkUtil.isWifi(context));
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, NetworkUtil.getNetworkType(context).getType());
        assertTrue(NetworkUtil.isConnected(context));
    }

    @Test
    public void proxyOnlyOffWifi() {
        System.setProperty("http.proxyHost", "wap.proxy.example");
        System.setProperty("http.proxyPort", "8080");
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(new HttpHost("wap.proxy.example", 8080), NetworkUtil.getProxyHttpHost(context));

        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertNull(NetworkUtil.getProxyHttpHost(context));
    }

    @Test
    public void wmlPageGivesItsRedirect() {
        String page = "<wml><card><onevent type=\"onenterforward\">\r\n"
                + "<go href=\"http://game.example/entry?a=1&amp;b=2\"></go></onevent></card></wml>";
        BasicHttpResponse wml = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        wml.addHeader("Content-Type", "text/vnd.wap.wml; charset=utf-8");
        assertEquals("http://game.example/entry?a=1&b=2", WmlRedirectParser.getWmlRedirectUrl(page, wml, null));

        BasicHttpResponse html = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        html.addHeader("Content-Type", "text/html");
        assertEquals("", WmlRedirectParser.getWmlRedirectUrl(page, html, null));
        assertEquals("", WmlRedirectParser.extractRedirectUrl(page.replace("http://", "ftp://")));
    }
}
