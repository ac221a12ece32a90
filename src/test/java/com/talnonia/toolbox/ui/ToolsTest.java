/*
 * Robolectric tests that drive three activities through their views and check what a user would
 * see: a screen that turns typed text into a QR code image and saves it on long press, a password
 * generator, and a scrolling banner with speed, colour and full-screen controls. Each test starts
 * its activity with launch, then acts through click, which clears the toast record, clicks, drains
 * the main looper and returns the newest toast. Banner text positions are read through drawnX, and
 * scrolledIn advances the looper clock so the banner can animate between two readings.
 */
package com.talnonia.toolbox.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talnonia.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The application under test; tests grant permissions on its shadow and read the clipboard
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the activity as the launcher would, and setup() takes it through create, start and
     * resume, so its views exist and are laid out before the test touches them.
     */
    private <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, type)).setup();
    }

    /** Clicks v and returns the toast it shows (null if none). */
    private static String click(View v) {
        // Cleared first so the count below reflects only this click; otherwise a toast from an
        // earlier step would be returned as if this click had shown it.
        ShadowToast.reset();
        v.performClick();
        // Runs the work the click posted to the main thread, such as showing a toast, before the
        // result is read.
        idle();
        return ShadowToast.shownToastCount() == 0 ? null : ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How far the drawn text moves left in 200 ms. */
    private static float scrolledIn(View lamp) {
        float before = drawnX(lamp);
        // Moving the looper clock 200 ms runs the animation frames due in that span, so the
        // difference is the distance covered; a positive result means the text moved left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return before - drawnX(lamp);
    }

    /** The x at which the view draws its text. */
    private static float drawnX(View v) {
        // Stays NaN if the view never calls drawText, e.g. with no text, so any comparison with
        // the result then fails.
        float[] x = {Float.NaN};
        // A Canvas whose drawText only records the x it was given; with several calls the last one
        // wins.
        v.draw(new Canvas() {
            @Override
            public void drawText(String text, float px, float py, Paint paint) {
                x[0] = px;
            }
        });
        return x[0];
    }

    /**
     * Native graphics mode so the bitmap holds real pixels that the QR reader can decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeShowsTheTextAndSavesOnLongPress() throws Exception {
        Activity a = launch(ErWeiMaActivity.class).get();
        View sure = a.findViewById(R.id.tv_sure);
        View image = a.findViewById(R.id.iv_tupian);

        // With the input empty, the click refuses with a toast and makes no code.
        assertEquals("请输入二维码内容!", click(sure));
        ((TextView) a.findViewById(R.id.et_text)).setText("  二维码 QR-123  ");
        // No toast on success; the input has spaces around it and the decoded text below does not,
        // so the activity must trim before encoding.
        assertNull(click(sure));
        // The pixels come from the drawable actually shown on the image view, so the check covers
        // the displayed image, not only that one was made.
        Bitmap bm = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        assertEquals("二维码 QR-123", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());

        // without the permission: it is requested, no dialog
        image.performLongClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once granted, the same long press is consumed and opens a dialog with one item instead
        // of asking again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(image.performLongClick());
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertArrayEquals(new CharSequence[]{"保存图片"}, shadowOf(dialog).getItems());
        ShadowToast.reset();
        // Choosing the only item saves the image and reports success through a toast.
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertEquals("保存成功，请您到 相册/图库 中查看", ShadowToast.getTextOfLatestToast());
        // Exactly one file lands in the app's pictures folder, and its first four bytes are the
        // PNG signature, 0x89 followed by P, N and G.
        File[] saved = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'},
                Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4));
        // put into the media store: inserted under the file's name, and not rolled back
        ShadowContentResolver cr = shadowOf(a.getContentResolver());
        assertEquals(1, cr.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cr.getInsertStatements().get(0).getUri());
        assertEquals(saved[0].getName(), cr.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(cr.getDeleteStatements().isEmpty());
    }

    @Test
    public void savingBeforeAnyCodeIsMadeFails() {
        // Granted before launch so the long press goes straight to the dialog, while no code has
        // been generated yet.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = launch(ErWeiMaActivity.class).get();
        assertTrue(a.findViewById(R.id.iv_tupian).performLongClick());
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // Saving with no image made reports failure instead of writing a file.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsGeneratedFromTheChosenSetsAndCopied() {
        // Pool here: lowercase (on by default, as a later test turns it off), 26 uppercase and 3
        // specials, 55 distinct in all, so 50 fits and every character must differ.
        Activity a = launch(MiMaShengChengActivity.class).get();
        ((TextView) a.findViewById(R.id.et_mimalength)).setText("50");
        ((Switch) a.findViewById(R.id.s_shuzi)).setChecked(false);
        ((Switch) a.findViewById(R.id.s_daxie)).setChecked(true);
        ((Switch) a.findViewById(R.id.s_teshu)).setChecked(true);
        ((TextView) a.findViewById(R.id.et_teshu)).setText("!@#");
        assertNull(click(a.findViewById(R.id.tv_shengcheng)));
        String pw = ((TextView) a.findViewById(R.id.tv_result)).getText().toString();
        assertEquals(50, pw.length());
        // Fifty distinct characters in a 50-character password shows none is drawn twice.
        assertEquals(pw, 50, pw.chars().distinct().count());
        assertTrue(pw, pw.matches("[a-zA-Z!@#]+"));

        // Copy shows a toast and puts the exact generated password on the clipboard.
        assertEquals("已复制到剪贴板", click(a.findViewById(R.id.tv_copy)));
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        assertEquals(pw, cm.getPrimaryClip().getItemAt(0).coerceToText(app).toString());
    }

    @Test
    public void passwordInputErrorsAndEmptyCopyAreRefused() {
        Activity a = launch(MiMaShengChengActivity.class).get();
        TextView length = a.findViewById(R.id.et_mimalength);
        View generate = a.findViewById(R.id.tv_shengcheng);
        TextView result = a.findViewById(R.id.tv_result);

        // Copying before anything is generated is refused and leaves the clipboard without a clip.
        assertEquals("复制内容不能为空！", click(a.findViewById(R.id.tv_copy)));
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        assertFalse(cm.hasPrimaryClip());
        // An empty length field gets the same message as a length of 0.
        assertEquals("密码长度必须大于0！", click(generate));
        length.setText("0");
        assertEquals("密码长度必须大于0！", click(generate));
        // 99999999999 is beyond the int range of 2147483647 and gives a different message from
        // zero.
        length.setText("99999999999");
        assertEquals("请输入正确的密码长度！", click(generate));
        length.setText("8");
        ((Switch) a.findViewById(R.id.s_teshu)).setChecked(true);
        ((TextView) a.findViewById(R.id.et_teshu)).setText("  ");
        // With the special set on, text of only spaces counts as no special characters, and
        // nothing is generated.
        assertEquals("请输入特殊字符", click(generate));
        assertEquals("", result.getText().toString());
    }

    @Test
    public void passwordLengthIsCappedAtTheDistinctCharactersOfThePool() {
        Activity a = launch(MiMaShengChengActivity.class).get();
        View generate = a.findViewById(R.id.tv_shengcheng);
        TextView result = a.findViewById(R.id.tv_result);
        ((TextView) a.findViewById(R.id.et_mimalength)).setText("15");

        ((Switch) a.findViewById(R.id.s_xiaoxie)).setChecked(false); // digits only
        // Digits alone give 10 distinct characters, so 15 is cut to 10, and the sorted result
        // shows each digit exactly once.
        click(generate);
        char[] got = result.getText().toString().toCharArray();
        Arrays.sort(got);
        assertEquals("0123456789", new String(got));
        ((Switch) a.findViewById(R.id.s_shuzi)).setChecked(false); // no set at all
        // With every set off the result is empty; no toast is checked here.
        click(generate);
        assertEquals("", result.getText().toString());
        ((Switch) a.findViewById(R.id.s_teshu)).setChecked(true); // a special text with a duplicate
        ((TextView) a.findViewById(R.id.et_teshu)).setText("aa");
        // Only the special text is on, and "aa" holds one distinct character, so the cap is 1 and
        // the result is "a".
        click(generate);
        assertEquals("a", result.getText().toString());
    }

    @Test
    public void bannerScrollsTypedTextWithChosenSpeedAndColour() {
        Activity a = launch(ShouChiDanMuActivity.class).get();
        TextView lamp = a.findViewById(R.id.tv_horse_lamp);
        ((TextView) a.findViewById(R.id.et_input)).setText("生日快乐");
        // The typed text reaches the banner only after the main looper runs.
        idle();
        assertEquals("生日快乐", lamp.getText().toString());
        float start = drawnX(lamp);
        // Text starts near the right edge, beyond 90% of the width, so it scrolls in from the
        // right.
        assertTrue(start > lamp.getWidth() * 0.9f);
        float slow = scrolledIn(lamp);
        assertTrue(slow > 0);
        ((SeekBar) a.findViewById(R.id.mSeekBar)).setProgress(20);
        // Progress 20 must more than double the distance covered in the same 200 ms.
        assertTrue(scrolledIn(lamp) > 2 * slow);

        int[] ids = {R.id.tv_danmu1, R.id.tv_danmu2, R.id.tv_danmu3, R.id.tv_danmu4};
        int[] colors = {0xFFDD0000, 0xFF00FF00, 0xFFFFFFFF, 0xFFFFFF00};
        // Each colour button must set both the banner text colour and the swatch background to the
        // same ARGB value.
        for (int i = 3; i >= 0; i--) {
            click(a.findViewById(ids[i]));
            assertEquals(colors[i], lamp.getCurrentTextColor());
            assertEquals(colors[i], ((ColorDrawable) a.findViewById(R.id.v_text_color).getBackground()).getColor());
        }

        // Goes from the content frame to the layout root, then its first child group and that
        // group's first child, which closes the screen.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullScreenKeepsTextSpeedAndColoursAndBackReturnsToPortrait() {
        // The controller is kept so the activity can be recreated after the orientation change.
        ActivityController<ShouChiDanMuActivity> c = launch(ShouChiDanMuActivity.class);
        Activity a = c.get();
        ((TextView) a.findViewById(R.id.et_input)).setText("加油");
        ((SeekBar) a.findViewById(R.id.mSeekBar)).setProgress(12);
        click(a.findViewById(R.id.tv_danmu2));
        // Step in portrait with speed 12 and the green button, kept to compare with full screen.
        float portraitStep = scrolledIn(a.findViewById(R.id.tv_horse_lamp));
        click(a.findViewById(R.id.tv_quanping));
        // Full screen only requests landscape; the test then switches the qualifiers and recreates
        // the activity to play out the change.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        c.recreate();
        idle();
        a = c.get();
        // The landscape layout uses its own banner view, which must carry over the text, green
        // colour and speed, on a black background.
        TextView lamp = a.findViewById(R.id.tv_horse_lamp1);
        assertEquals("加油", lamp.getText().toString());
        assertEquals(0xFF00FF00, lamp.getCurrentTextColor());
        assertEquals(0xFF000000, ((ColorDrawable) a.findViewById(R.id.rl_quanping).getBackground()).getColor());
        // Same speed as portrait: equal distance in 200 ms, within 0.01 px.
        assertEquals(portraitStep, scrolledIn(lamp), 0.01f);

        click(a.findViewById(R.id.iv_back));
        // Back in full screen requests portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }
}
