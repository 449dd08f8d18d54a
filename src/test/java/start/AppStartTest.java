/*
 * One Robolectric test runs the app's start on a 360x640dp xhdpi screen. A fresh server is started
 * before it and stopped after it, and Main is built from a launcher intent and made visible so
 * every view has its laid-out size. The decor view is then walked three times depth-first: paint
 * draws each shown view at its window position onto a white image, and dump prints each view with
 * its parent-relative bounds. Last, findButton stops at the first Button, whose text must be the
 * get-started string.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContainer;
import androidx.core.view.ViewCompat;

import com.zoho.AppDelegate;
import com.zoho.revenueforecaster.Main;
import com.zoho.revenueforecaster.R;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

import server.ZennonixServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts the app as a phone does (the Application, then the launcher activity) with
 * the server replacement on loopback, and writes the screen (PNG) and its view tree to target/app-start/.
 * Robolectric lays the views out but does not paint them here, so the PNG is drawn from the laid-out tree by
 * {@link #paint}: each view's background colour, each text in its colour and size, buttons as framed boxes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private ZennonixServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts its own server on the fixed default port, and stopServer frees the port
        // for the next start.
        server = ZennonixServer.start(ZennonixServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsWelcomeScreen() throws Exception {
        // Robolectric builds the Application class named in the manifest, so this checks that the
        // app's own delegate is in place.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppDelegate);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // visible() attaches the window and lays it out. Without it the root is 0x0 and the
        // BufferedImage constructor throws.
        Activity main = Robolectric.buildActivity(Main.class, launch).setup().visible().get();
        View root = main.getWindow().getDecorView().getRootView();

        File out = new File("target/app-start");
        out.mkdirs();
        // TYPE_INT_RGB has no alpha; the white fill is what shows wherever no view paints.
        BufferedImage screen = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = screen.createGraphics();
        canvas.setColor(Color.WHITE);
        canvas.fillRect(0, 0, root.getWidth(), root.getHeight());
        paint(root, canvas);
        canvas.dispose();
        ImageIO.write(screen, "png", new File(out, "screen.png"));
        try (PrintWriter tree = new PrintWriter(new File(out, "view-tree.txt"), "UTF-8")) {
            dump(root, "", tree);
        }

        // Returns the first Button in pre-order, so a button earlier in the tree would be checked
        // instead. A null result fails at the next line with a NullPointerException.
        Button start = findButton(root);
        assertEquals(main.getString(R.string.forecast_get_started), start.getText().toString());
        assertTrue(start.isShown());
    }

    private static void paint(View view, Graphics2D canvas) {
        // Returning here also skips the children, so anything under a hidden or zero-sized parent
        // is left out.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        // Window coordinates let each view be drawn without translating the canvas for each
        // parent.
        view.getLocationInWindow(at);
        Integer fill = null;
        // The colour is chosen in order: a plain ColorDrawable background, else the background
        // tint resolved for the view's current state, else the theme's colorPrimary for the action
        // bar container. Other backgrounds draw nothing.
        if (view.getBackground() instanceof ColorDrawable) {
            fill = ((ColorDrawable) view.getBackground()).getColor();
        } else if (ViewCompat.getBackgroundTintList(view) != null) {
            fill = ViewCompat.getBackgroundTintList(view).getColorForState(view.getDrawableState(), 0);
        } else if (view instanceof ActionBarContainer) {
            TypedValue primary = new TypedValue();
            view.getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
            fill = primary.data;
        }
        if (fill != null) {
            // The true flag keeps the colour's alpha byte, so translucent fills blend over what
            // was drawn before.
            canvas.setColor(new Color(fill, true));
            canvas.fillRoundRect(at[0], at[1], view.getWidth(), view.getHeight(), view instanceof Button ? 12 : 0, view instanceof Button ? 12 : 0);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            canvas.setColor(new Color(text.getCurrentTextColor(), true));
            canvas.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(text.getTextSize())));
            // Robolectric measures text narrower than it draws: lines are wrapped to the screen and centred on the view.
            java.awt.FontMetrics metrics = canvas.getFontMetrics();
            // On this 360dp xhdpi screen the root is 720 px wide, so lines wrap at 624 px.
            int maxWidth = view.getRootView().getWidth() - 96;
            java.util.List<String> lines = new java.util.ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (String word : text.getText().toString().split(" ")) {
                // A line breaks only when it already holds a word, so a single word wider than
                // maxWidth still gets a line of its own.
                if (line.length() > 0 && metrics.stringWidth(line + " " + word) > maxWidth) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(line.toString());
            // && binds tighter than ||, so buttons are always centred. Other text is centred only
            // inside a LinearLayout whose gravity includes horizontal centre.
            boolean centred = view instanceof Button || view.getParent() instanceof android.widget.LinearLayout
                    && (((android.widget.LinearLayout) view.getParent()).getGravity() & Gravity.CENTER_HORIZONTAL) != 0;
            // Centres the block of lines vertically, then adds the ascent to reach the first
            // baseline. For example, a 100 px view with two 20 px lines starts at 30 px plus the
            // ascent.
            int y = at[1] + (view.getHeight() - lines.size() * metrics.getHeight()) / 2 + metrics.getAscent();
            for (String each : lines) {
                int x = centred ? at[0] + (view.getWidth() - metrics.stringWidth(each)) / 2 : at[0] + view.getPaddingLeft();
                canvas.drawString(each, x, y);
                y += metrics.getHeight();
            }
        }
        // Children are painted after their parent, so they cover its background.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = view.getId() == View.NO_ID ? "" : " id=" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
        // getLeft and getTop are relative to the parent, unlike the window positions paint uses.
        out.println(indent + view.getClass().getName() + id + text + " [" + view.getLeft() + "," + view.getTop()
                + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
