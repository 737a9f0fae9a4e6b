/*
 * Shows small notification windows that slide up at the bottom-right corner of the owner's screen.
 * Each stays while a meter counts down its timeout, then slides back down and closes. open records
 * the owner, and makeWindow wraps the pane with a timeout meter in a bordered window registered in
 * a shared map. A separate Animate thread then places, slides, counts down and finally unregisters
 * that window. The map of open windows is read and changed by every Animate thread and is used to
 * stack new toasts above those already shown. One shared instance is reached through get().
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.workbench.util.BTimeoutMeter;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.ui.BBorder;
import javax.baja.ui.BFrame;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWindow;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;

public class ToastManager {
    /**
     * Grey level used for all three colour channels of the toast background.
     */
    private static final int BG_COLOR = 238;
    /**
     * Distance in pixels between the bottom edge of the screen bounds and the anchor that toasts
     * rise from.
     */
    private static final int TOASTER_POSITION = 50;
    private static final long THREAD_SLEEP_100 = 100L;
    private static final long THREAD_SLEEP_50 = 50L;
    private static final int INCREASE_POSITION = 100;
    /**
     * Pixels moved per 50 ms slide step.
     */
    private static final double FIVE = 5.0;

    private static ToastManager instance;
    private BFrame frame = new BFrame();
    /**
     * Windows on screen mapped to their meters. Entries are added in makeWindow and removed when
     * the animation ends.
     */
    private HashMap<BWindow, BTimeoutMeter> openWindows = new HashMap<>();
    /**
     * Owner from the latest open call. Animate reads it only when its thread runs, so a quick
     * second open can change the screen used by the first.
     */
    private BWidget screenOwner;

    ToastManager() {
        // Intentionally empty
    }

    public static ToastManager get() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    /**
     * Returns at once; timeout is in milliseconds, as the countdown adds 100 per 100 ms sleep.
     */
    public void open(BToastPane pane, int timeout, BWidget owner) {
        screenOwner = owner;
        BWindow window = makeWindow(pane, timeout);
        new Animate(window, timeout).start();
    }

    private BWindow makeWindow(BToastPane content, double timeout) {
        final BTimeoutMeter meter = new BTimeoutMeter(timeout);
        BEdgePane edge = new BEdgePane();
        edge.setCenter(new BBorderPane(content));
        edge.setRight(meter);

        BBorderPane pane = new BBorderPane(edge);
        pane.setBorder(BBorder.make("1px solid black"));
        pane.setFill(BColor.make(BG_COLOR, BG_COLOR, BG_COLOR).toBrush());
        pane.setPadding(BInsets.make(0, 0, 0, 0));

        // Every toast window shares the one frame as its parent.
        BWindow window = new BWindow(frame, pane);
        synchronized (openWindows) {
            openWindows.put(window, meter);
        }
        return window;
    }

    class Animate extends Thread {
        private BWindow window;
        private int timeout;

        public Animate(BWindow window, int timeout) {
            super("Ui:NotifyAnimation");
            this.window = window;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            BWidget content = window.getContent();
            content.computePreferredSize();
            double[] pos = getToasterPosition(screenOwner);
            double width = content.getPreferredWidth();
            double height = content.getPreferredHeight();
            // The right edge lines up with the anchor x; y is the final top edge, and dy starts at
            // the anchor, one window height lower.
            double x = pos[0] - width; // use the boundaries
            double y = pos[1] - height;
            double dy = pos[1];

            // determine which position toaster must have so that not two or more toast windows are overlapped
            synchronized (openWindows) {
                for (Iterator i = openWindows.keySet().iterator(); i.hasNext(); ) {
                    BWindow other = (BWindow) i.next();
                    if (other != window) {
                        y -= (other.getContent().getPreferredHeight() - 1);
                        dy -= (other.getContent().getPreferredHeight() - 1);
                    }
                }
            }

            // popup window
            window.setScreenBounds(x, dy, width, height);
            window.open();

            // slide window up into view
            while (dy > y) {
                // sleep 50 milliseconds
                try {
                    Thread.sleep(THREAD_SLEEP_50);
                } catch (Exception e) {
                    EasyTemplatingLogger.infoWithException("Error in toaster screen bounds", e);
                }
                // move window upward by 5 pixels
                dy -= FIVE;

                // check boundaries
                if (dy < y) {
                    dy = y;
                }

                // set window bounds
                window.setScreenBounds(x, dy, width, height);
            }

            // determine duration
            BTimeoutMeter m;
            synchronized (openWindows) {
                m = openWindows.get(window);
            }
            int elapsed = 0;
            // E.g. timeout 3000 gives 30 ticks, with the meter set to 2900, 2800 … 0.
            while (elapsed < timeout) {
                // sleep 100 milliseconds
                try {
                    Thread.sleep(THREAD_SLEEP_100);
                    elapsed += THREAD_SLEEP_100;
                } catch (InterruptedException e) {
                    EasyTemplatingLogger.infoWithException("Error in toaster timeout", e);
                    Thread.currentThread().interrupt();
                }

                // update timeout meter
                m.setCurrent(timeout - elapsed);
                m.repaint();
            }

            // slide window down out of view
            while (dy < y + height) {
                // sleep 50 milliseconds
                try {
                    Thread.sleep(THREAD_SLEEP_50);
                } catch (InterruptedException e) {
                    EasyTemplatingLogger.infoWithException("Error in toaster Thread sleep", e);
                    Thread.currentThread().interrupt();
                }

                dy += FIVE;
                // set window bounds
                window.setScreenBounds(x, dy, width, height);
            }

            // Closing and then removing frees this slot, so later toasts stack lower; toasts
            // already shown do not move.
            window.close();
            // remove from openWindows
            synchronized (openWindows) {
                openWindows.remove(window);
            }
        }
    }

    public double[] getToasterPosition(BWidget w) {
        // Fails with IllegalArgumentException when the widget has no shell support.
        AwtShellManager shellManager = (AwtShellManager) w.widgetSupport(null);
        if (shellManager == null) {
            throw new IllegalArgumentException("Not in windowing system");
        }

        Window window = shellManager.getWindow();
        GraphicsConfiguration config = window.getGraphicsConfiguration();
        GraphicsDevice gd = config.getDevice();

        // Uses the default configuration bounds of the owner's screen device. The result is {right
        // edge, bottom edge − 50}, e.g. {1920, 1030} for a 1920×1080 screen at origin 0,0.
        double tx = gd.getDefaultConfiguration().getBounds().getX();
        double ty = gd.getDefaultConfiguration().getBounds().getY();
        double th = gd.getDefaultConfiguration().getBounds().getHeight();
        double tw = gd.getDefaultConfiguration().getBounds().getWidth();

        return new double[]{
                tx + tw, ty + th - TOASTER_POSITION
        };
    }
}
