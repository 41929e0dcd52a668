/*
 * Drives MessageSwing windows on a real display and checks them through the live component tree.
 * Each test opens windows and waits for them with await, which polls find over every frame. It
 * then inspects or clicks the components it found. Windows from earlier tests may still be
 * showing, so lookups go by unique body text, and showing() is compared against a count taken
 * before the call.
 */
package ru.brinero.messenger;

import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 Job 9 in real windows; the README's test command runs it under Xvfb.
 */
public class MessageSwingTest {

    /**
     * Searches every frame the JVM knows, in the order Frame.getFrames returns them, and returns
     * the first match, or null when nothing matches.
     */
    private static <T extends Component> T find(Class<T> type, String text) {
        for (Frame frame : Frame.getFrames()) {
            T found = find(frame, type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // A match must be of the requested type, currently showing, and contain the given
            // text. The cast treats any component that is not an AbstractButton as a
            // JTextComponent, so only button or text-component types can be searched.
            if (type.isInstance(component) && component.isShowing()
                && (component instanceof AbstractButton ? ((AbstractButton) component).getText() : ((JTextComponent) component).getText()).contains(text)) {
                return type.cast(component);
            }
            // Descends depth-first into every container, so a match nested in panels or scroll
            // panes is still found.
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, because windows appear asynchronously. A
     * component whose width is still zero has not been laid out, so it is not accepted yet.
     */
    private static <T extends Component> T await(Class<T> type, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T found = find(type, text);
            if (found != null && found.getWidth() > 0) return found;
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " with " + text + " not shown");
    }

    /**
     * Counts only the frames that are showing, since hidden or disposed frames can still appear in
     * Frame.getFrames.
     */
    private static int showing() {
        int shown = 0;
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) shown++;
        }
        return shown;
    }

    @Test
    public void infoOpensAWindowWithTheText() throws Exception {
        new MessageSwing().info("InfoHeader", "InfoTitle", "info body text");
        JTextComponent text = await(JTextComponent.class, "info body text");
        // The text area begins with the title, while the window's frame title carries the header.
        assertTrue(text.getText().startsWith("InfoTitle"));
        assertEquals("InfoHeader", ((Frame) javax.swing.SwingUtilities.getWindowAncestor(text)).getTitle());
    }

    @Test
    public void okClosesItsOwnWindow() throws Exception {
        MessageSwing messageSwing = new MessageSwing();
        messageSwing.info("First", "FirstTitle", "first body text");
        JTextComponent first = await(JTextComponent.class, "first body text");
        messageSwing.info("Second", "SecondTitle", "second body text");
        JTextComponent second = await(JTextComponent.class, "second body text");
        // The click runs on the event dispatch thread, and invokeAndWait returns only after it, so
        // the assertions below see its effect. Searching inside the first window's text parent
        // keeps the second window's OK button from being hit.
        SwingUtilities.invokeAndWait(() -> find(first.getParent(), AbstractButton.class, "OK").doClick());
        assertFalse(first.isDisplayable());
        assertTrue(second.isDisplayable());
    }

    @Test
    public void infoTimerOpensOneWindowThatClosesItself() throws Exception {
        MessageSwing messageSwing = new MessageSwing();
        int shown = showing();
        // The window opened with a timer value of 1 must be gone before the three-second sleep
        // below ends.
        messageSwing.infoTimer(1, "Source", "TimerTitle", "timer body text");
        JTextComponent text = await(JTextComponent.class, "timer body text");
        // Exactly one more frame is showing than before the call.
        assertEquals(shown + 1, showing());
        // A window opened later from the same object outlives the timer.
        messageSwing.info("Later", "LaterTitle", "later body text");
        JTextComponent later = await(JTextComponent.class, "later body text");
        Thread.sleep(3000);
        assertFalse(text.isDisplayable());
        assertTrue(later.isDisplayable());
    }

    @Test
    public void errorAlertScrollsItsText() throws Exception {
        new MessageSwing().errorAlert("Exit", "AlertHeader", "alert body text");
        JTextComponent text = await(JTextComponent.class, "alert body text");
        // The text component must be the viewport's view of its enclosing scroll pane, not merely
        // nested somewhere inside one.
        assertEquals(text, ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, text)).getViewport().getView());
    }

    @Test
    public void confirmAnswersOkWhenOkIsClicked() throws Exception {
        // confirm blocks until it is answered, so it runs on its own thread and its result is
        // collected through the FutureTask.
        FutureTask<String> answer = new FutureTask<>(() -> new MessageSwing().confirm("Confirm", "Are you sure?", "confirm body"));
        new Thread(answer).start();
        JTextComponent text = await(JTextComponent.class, "confirm body");
        AbstractButton ok = find(text.getParent(), AbstractButton.class, "OK");
        // A real mouse press and release are sent through Robot to the centre of the OK button as
        // it sits on screen.
        Point point = ok.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(point.x + ok.getWidth() / 2, point.y + ok.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waits at most 20 seconds, so a confirm that never returns ends in a timeout instead of
        // hanging the test.
        assertEquals("ok", answer.get(20, TimeUnit.SECONDS));
    }
}
