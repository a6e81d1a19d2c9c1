package com.elrinex.darkclash.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.exdialog.ExContentLayoutFactory;
import cn.uc.gamesdk.core.widget.shape.ColorButton;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.sdkserver.SdkServerStub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's exit shows the exit dialog with the content the server gives. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private SdkServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        SdkTestSupport.startGame();
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
        ExContentLayoutFactory.configArray = null;
    }

    @Test
    public void theDialogHoldsTheServersButtonsThatOpenTheirPageAndExitAnswers702() throws Exception {
        server.config().setClientConfig(new JSONObject().put("exitDialogContents", new JSONArray(
                "[{'type':0,'params':[{'action':'bbs','icon':'forum.png','business':'bbs','url':'','text':'论坛活动'}]}]")));
        SdkTestSupport.initSdk(server.getHost(), 123);
        List<String> got = new CopyOnWriteArrayList<String>();
        SdkFacade.getInstance().invoke(Commands.ExitSdk, null, SdkTestSupport.<String>recorder(got));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<ColorButton> buttons = SdkTestSupport.findViews(dialog.getWindow().getDecorView(), ColorButton.class);
        assertEquals(1, buttons.size());
        assertEquals("论坛活动", ((TextView) buttons.get(0).getChildAt(0)).getText().toString());
        buttons.get(0).performClick();
        assertTrue(shadowOf(SdkTestSupport.waitForView(WebView.class)).getLastLoadedUrl().endsWith("?from=sdk_quit#bbs"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.waitFor(got);
        assertEquals("[-702:退出sdk]", got.toString());
    }
}
