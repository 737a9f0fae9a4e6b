/*
 * Checks that a toast opens as a new window at the screen's right edge, moves upward and then
 * closes by itself after its timeout. Each wait polls the window or its bounds until a deadline
 * passes, so a toast that never appears or never closes fails the test instead of hanging it.
 */
package com.honeywell.easytemplating.util;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;

import javax.baja.ui.BWindow;
import javax.baja.workbench.BWbShell;

import org.junit.jupiter.api.Test;

class BEasyTemplatingDialogTest
{
  @Test
  void aToastRisesAtTheScreensCornerThenClosesAfterItsTimeout() throws Exception
  {
    // Kept so the first wait can tell the toast apart from a window that was already open.
    BWindow before = BWindow.lastOpened();
    BEasyTemplatingDialog.toast("Library import", null, "Lib imported", null, 300, BEasyTemplatingToastEnum.make(1), new BWbShell());
    // One deadline covers both the wait for the window and the wait for it to move; the wait for
    // it to close gets ten more seconds.
    long end = System.currentTimeMillis() + 5000;
    while (BWindow.lastOpened() == before && System.currentTimeMillis() < end) Thread.sleep(5);
    BWindow toast = BWindow.lastOpened();
    assertNotSame(before, toast, "the toast window opens");
    double y = toast.getScreenBounds().y();
    // its right edge on the right edge of the (virtual 1920x1080) screen, rising from 50 px above the bottom
    assertEquals(1920, toast.getScreenBounds().x() + toast.getScreenBounds().width(), 0.1);
    // 1030 is the 1080 screen height minus the 50 px margin, so the top starts at or above that
    // line.
    assertTrue(y <= 1030 && toast.getScreenBounds().height() > 0);
    while (toast.getScreenBounds().y() >= y && System.currentTimeMillis() < end) Thread.sleep(5);
    assertTrue(toast.getScreenBounds().y() < y, "slides up");
    while (toast.isOpen() && System.currentTimeMillis() < end + 10000) Thread.sleep(20);
    assertFalse(toast.isOpen(), "closed after its timeout");
  }
}
