/*
 * Runs the app without assertions: it prints what the app shows and renders it to PNG files under
 * target. start follows the launcher intent to whichever activity that screen starts next, then
 * prints every visible, non-empty text in it. startKeyboard builds LatinIME as a service and
 * connects it to a plain EditText. It then lays the keyboard out at screen width, taps keys found
 * by their labels, and prints what reached the field. Native graphics mode makes Canvas drawing
 * produce real pixels for savePng.
 */
package com.dorvavex.voicekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavex.voicekeyboard.keyboard.Key;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.keyboard.MainKeyboardView;
import com.dorvavex.voicekeyboard.latin.LatinIME;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host: `mvn test -Dtest=StartApp`. Launches the manifest's
 * launcher activity, follows it to the screen it opens, prints what that screen shows and saves a
 * PNG of it to target/start-hub.png. Then starts the keyboard service, hands it a text field as the
 * system does, taps keys at their positions, prints the field and saves target/start-keyboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity explicitly, which is what start(Intent)
        // needs to build it by class name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // The screen shown is read from the intent the launcher activity queued, not from a fixed
        // class, so it follows whatever that activity actually opens.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity hub = start(next);
        System.out.println("Launcher " + launch.getComponent().getShortClassName() + " opened "
                + next.getComponent().getShortClassName() + ", which shows:");
        printTexts(hub.getWindow().getDecorView());
        System.out.println("Saved " + savePng(hub.getWindow().getDecorView(), "target/start-hub.png"));
    }

    @Test
    public void startKeyboard() throws Exception {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // The same view is set on the service and later measured, drawn and saved as the keyboard
        // image.
        View inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.onStartInputView(editorInfo, false);

        // Keys are located through the main keyboard view held by KeyboardSwitcher, after the
        // calls above have set it up.
        MainKeyboardView keyboard = KeyboardSwitcher.getInstance().getMainKeyboardView();
        int width = ime.getResources().getDisplayMetrics().widthPixels;
        // The view is never attached to a window, so it is measured by hand at the exact screen
        // width with an unbounded height, then laid out at its measured height.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, width, inputView.getMeasuredHeight());
        // Labels are tapped in this order. A label with no matching key is skipped without notice,
        // and the break taps only the first key that carries the label.
        for (String label : new String[]{"\u21e7", "H", "i", "English", "?123", "4", "2"}) {
            for (Key key : keyboard.getKeyboard().mKeys) {
                if (label.equals(key.mLabel)) {
                    long now = SystemClock.uptimeMillis();
                    // Each touch goes to the centre of the key's rectangle. Down and up share one
                    // timestamp, so each pair is a tap and not a long press.
                    float x = key.mX + key.mWidth / 2f;
                    float y = key.mY + key.mHeight / 2f;
                    keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                    break;
                }
            }
        }
        // 100 ms of looper time lets the posted key handling reach the field before it is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("The keyboard typed into the field: " + field.getText());
        System.out.println("Saved " + savePng(inputView, "target/start-keyboard.png"));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class name comes from the intent's component, so the intent must be explicit. The
        // cast is unchecked because the class is resolved at run time.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void printTexts(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static String savePng(View view, String path) throws Exception {
        // The bitmap takes the view's laid-out size. A width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File(path);
        // The stream is closed even if compress fails. The target directory must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getPath();
    }
}
