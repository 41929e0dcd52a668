/*
 * Shows messages as Swing windows, and sends warnings to java.util.logging instead. getJF builds
 * each window as a new JFrame that is already visible at one third of the screen width; the caller
 * then fills it with a read-only text area and buttons. The size and text-area fields persist
 * across calls, so setting them in one call changes later windows too. The OK button runs the
 * stored ActionListener, and the Exit button ends the JVM. infoTimer closes its window from a
 * background thread after a deadline, and confirm blocks its caller by spinning until OK or NO is
 * clicked.
 */
package ru.brinero.messenger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 вывод в виде {@link java.awt.Component} */
public class MessageSwing implements MessageToUser {
    
    
    /**
     Логгер {@code MessageSwing.class.getSimpleName()}
     <p>
     {@link Logger}
     */
    private static final Logger LOGGER = Logger.getLogger(MessageSwing.class.getSimpleName());
    
    /**
     Ширина окна
     <p>
     Устанавливается в:
     <p>
     {@link #MessageSwing(ActionListener, int, int, int, int)}
     <p>
     {@link #MessageSwing(int, int, int, int)}
     <p>
     {@link #MessageSwing(int, int)}
     <p>
     {@link #infoNoTitles(String, int, int)}
     <p>
     {@link #infoNoTitles(String, int, int, int, int)}
     <p>
     Если не устанавливать, используется по умолчанию {@link #frameWidth}
     */
    private int frameWidth = 444;
    
    /**
     * Window height in pixels, read by getJF; confirm sets it to 230 and the sizing infoNoTitles
     * overloads overwrite it for every later window.
     */
    private int frameHeight = 300;
    
    /**
     * Columns and rows applied by getJTextArea, which set the text area's preferred size inside
     * the window.
     */
    private int frameColumns = 25;
    
    private int frameRows = 17;
    
    /**
     * The defaults "NO HEAD" and "NO TITLE" act as markers: infoTimer(int, String) compares
     * against them, ignoring case, to decide whether to fill in its own header and title.
     */
    private String headerMsg = "NO HEAD";
    
    private String titleMsg = "NO TITLE";
    
    /**
     * Sets only the header; size, listener and the other texts keep their defaults.
     */
    public MessageSwing(String headerMsg) {
        this.headerMsg = headerMsg;
    }

    private String bodyMsg = "NO BODY";
        
    /**
     * Both point at the most recently built text area and window; each display call replaces them,
     * so older windows can no longer be reached through these fields.
     */
    private JTextArea jTextArea = null;
    
    private JFrame jFrame = null;
    
    /**
     * Default OK action; it disposes the window whose button was clicked.
     */
    private ActionListener actionListener = actionEvent -> {
        SwingUtilities.getWindowAncestor((Component) actionEvent.getSource()).dispose();
    };
    
    /**
     Пользовательское окно сообщения
     <p>
     Имеет заполненый в этом классе слушатель нажатия на кнопку OK.
     <p>
     @param frameWidth окна {@link #frameWidth}
     @param frameHeight {@link #frameHeight}
     @param frameColumns {@link #frameColumns}
     @param frameRows {@link #frameRows}
     */
    public MessageSwing(int frameWidth, int frameHeight, int frameColumns, int frameRows) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameColumns = frameColumns;
        this.frameRows = frameRows;
    }
    
    /**
     Пользовательское окно сообщения со своим слушателем кнопки OK.
     <p>
     @param actionListener действие по нажатию на кнопку ОК
     @param frameWidth ширина окна
     @param frameHeight высота окна
     @param frameColumns колонки
     @param frameRows ряды
     */
    public MessageSwing(ActionListener actionListener, int frameWidth, int frameHeight, int frameColumns, int frameRows) {
        // The given listener replaces the default dispose action for every OK button this instance
        // builds; confirm wires its own buttons and does not use it.
        this.actionListener = actionListener;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameColumns = frameColumns;
        this.frameRows = frameRows;
    }
    
    /**
     Пользовательское окно сообщения
     <p>
     @param frameWidth шиирна окна {@link #frameWidth}
     @param frameHeight высота окна {@link #frameHeight}
     */
    public MessageSwing(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }
    
    /**
     Пользовательское окно сообщения со своим слушателем кнопки OK.
     <p>
     @param actionListener действие по нажатию на кнопку ОК
     */
    public MessageSwing(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
    
    /**
     Окно сообщения по умол-чанию.
     */
    public MessageSwing() {
    }
    
    /**
     * Puts a JOptionPane inside a plain frame rather than a modal dialog, so the call returns at
     * once. The frame moves from getJF's quarter-height position to one third of the screen
     * height, e.g. y=360 on a 1080-pixel-high screen, and is titled with the ISO local date-time.
     */
    public void infoNoTitlesDIA(String message) {
        Toolkit toolkit;
        final JFrame jFrame = this.getJF();
        toolkit = Toolkit.getDefaultToolkit();
        Dimension dimension = toolkit.getScreenSize();
        jFrame.setBounds(dimension.width / 3, dimension.height / 3, frameWidth, frameHeight);
        JOptionPane jOptionPane = new JOptionPane();
        // Creates a dialog titled OK around the pane and disposes it at once, so no dialog is
        // shown; the frame.add below moves the pane into the frame.
        jOptionPane.createDialog("OK").dispose();
        jOptionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
        jOptionPane.grabFocus();
        jFrame.setTitle(LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        final Object inputValue = jOptionPane.getInputValue();
        // The shown text is the message, a newline, and the string form of the pane's current
        // input value.
        jOptionPane.setMessage(message + "\n" + inputValue.toString());
        
        jOptionPane.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                LOGGER.info("CLICK");
                // A click on the pane releases the frame's native resources, which takes the
                // window off screen; the other mouse events only rename the frame.
                jFrame.removeNotify();
            }
            
            @Override
            public void mousePressed(MouseEvent e) {
                jFrame.setName("Pressed");
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                jFrame.setName("Released");
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                jFrame.setName("Entered");
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                jFrame.setName("Exited");
            }
        });
        
        jFrame.add(jOptionPane);
        jOptionPane.revalidate();
    }

    /**
     * Creates the window, stores it in jFrame and shows it before any content is added, which is
     * why callers revalidate after adding components. On a 1920x1080 screen the frame sits at
     * x=640, y=270 with the current frameWidth and frameHeight; closing it disposes only that
     * window.
     */
    private JFrame getJF() {
        this.jFrame = new JFrame();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dimension = toolkit.getScreenSize();
        jFrame.setBounds(dimension.width / 3, dimension.height / 4, frameWidth, frameHeight);
        jFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jFrame.setVisible(true);
        return jFrame;
    }
    
    public void infoNoTitles(String message, int width, int height) {
        // The new size stays in the fields, so later windows from this instance use it too.
        this.frameHeight = height;
        this.frameWidth = width;
        this.infoNoTitles(message);
    }
    
    /**
     * Each call builds a new read-only, word-wrapping text area and stores it in jTextArea; its
     * rows and columns come from the current fields.
     */
    private JTextArea getJTextArea() {
        jTextArea = new JTextArea();
        jTextArea.setEditable(false);
        jTextArea.setBackground(Color.LIGHT_GRAY);
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setColumns(frameColumns);
        jTextArea.setRows(frameRows);
        return jTextArea;
    }
    
    private JButton okButton() {
        JButton jButton = new JButton();
        jButton.setText("OK");
        jButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                // Hovering turns the button green, and leaving restores the light gray that is
                // also set below as its resting color.
                jButton.setBackground(Color.GREEN);
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                jButton.setBackground(Color.LIGHT_GRAY);
            }
        });
        // Clicking OK runs the listener the instance holds, which by default disposes the
        // enclosing window.
        jButton.addActionListener(actionListener);
        jButton.setBackground(Color.LIGHT_GRAY);
        return jButton;
    }
    
    private JButton exitButton() {
        JButton jButton = new JButton();
        jButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                jButton.setBackground(Color.RED);
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                jButton.setBackground(Color.LIGHT_GRAY);
            }
        });
        // Exit ends the whole JVM with status 666, closing every window, not just this one.
        jButton.addActionListener(e -> System.exit(666));
        jButton.setText("Exit");
        jButton.setBackground(Color.LIGHT_GRAY);
        return jButton;
    }
    
    
    /**
     Окно с параметрами и сообщением
     <p>
     @param message будет в $ {@link #bodyMsg}
     @param width {@link #frameWidth}
     @param height {@link #frameHeight}
     @param columns {@link #frameColumns}
     @param rows {@link #frameRows}
     */
    public void infoNoTitles(String message, int width, int height, int columns, int rows) {
        this.frameHeight = height;
        this.frameWidth = width;
        this.frameColumns = columns;
        this.frameRows = rows;
        this.bodyMsg = message;
        // The body is stored here and again by the one-argument infoNoTitles it delegates to.
        this.infoNoTitles(message);
    }

    /**
     * Fields are set here; the timer thread's infoTimer(int, String) opens the window.
     */
    public void infoTimer(int timeSec, String sourceClass, String titleMsg, String message) {
        this.jTextArea = getJTextArea();
        this.headerMsg = this.getClass().getSimpleName() + ".infoTimer(int timeSec, String sourceClass, String titleMsg, String message)";
        this.titleMsg = titleMsg;
        this.bodyMsg = message;
        // The window is built on a new thread, so this call returns before the window appears;
        // infoTimer(int, String) then starts a second thread for the countdown.
        new Thread(()->this.infoTimer(timeSec, message)).start();
    }

    public void infoTimer(String message) {
        this.bodyMsg = message;
        this.headerMsg = this.getClass().getSimpleName() + ".infoTimer(String bodyMsg)";
        // Uses a fixed 15-second timeout; the header was just set to a value other than the
        // default, so the timer window shows it as its frame title.
        this.infoTimer(15, message);
    }
    
    @Override
    public void errorAlert(String fileName, String headerMsg, String bodyMsg) {
        // Builds a red error window: a black button labelled with the first argument, which exits
        // the JVM with 666, next to a scrollable text area. The header and body are shown but not
        // stored; header H and body B give the lines H, Message:, B.
        this.jFrame = getJF();
        final JPanel jPanel = new JPanel();
        final JButton exit = new JButton();
        this.jTextArea = new JTextArea();
        JScrollPane jScrollPane = new JScrollPane(jTextArea);
        exit.setText(fileName);
        exit.setBackground(Color.black);
        // The scroll pane holds the text area, so a long message can be scrolled.
        jTextArea.setEditable(false);
        jTextArea.setColumns(frameColumns);
        jTextArea.setRows(frameRows);
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setAutoscrolls(true);
        jTextArea.append(headerMsg + "\n" + "Message:" + "\n" + bodyMsg);
        jFrame.setTitle("ERROR ALERT");
        exit.addActionListener(e -> {
            System.exit(666);
        });
        jPanel.setBackground(Color.RED);
        jPanel.add(exit);
        jPanel.add(jScrollPane);
        jFrame.add(jPanel);
        jFrame.toFront();
    
        jPanel.revalidate();
    }

    @Override
    public void info(String headerMsg, String titleMsg, String bodyMsg) {
        this.headerMsg = headerMsg;
        this.titleMsg = titleMsg;
        this.bodyMsg = bodyMsg;
        jTextArea = getJTextArea();
        jFrame = getJF();
        jFrame.setTitle(headerMsg);
        JPanel jPanel = new JPanel();
        jPanel.setBackground(Color.LIGHT_GRAY);
        JButton ok = this.okButton();
        JButton exit = this.exitButton();
        // The frame title shows the header, while the text area begins with the title line, then
        // Message: and the body.
        jTextArea.append(titleMsg + "\nMessage: \n" + bodyMsg);
        jFrame.add(jPanel);
        jPanel.add(jTextArea);
        jPanel.add(ok);
        jPanel.add(exit);

        jFrame.toFront();
        jPanel.revalidate();
    }
    
    /**
     Окно без заголовка.
     <p>
     ОК и Exit
     <p>
     @param message {@link #bodyMsg}
     */
    @Override
    public void infoNoTitles(String message) {
        this.bodyMsg = message;
        DateTimeFormatter formatterBasic = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
        this.jFrame = getJF();
        JPanel jPanel = new JPanel();
        this.jTextArea = getJTextArea();
        JButton okButton = okButton();
        jFrame.setTitle(headerMsg);
        JButton jButtonExit = exitButton();
        // Replaces the title set two lines above, so the frame shows the stored title, ": " and
        // the current date-time in the locale's medium style.
        jFrame.setTitle(titleMsg + ": " + LocalDateTime.now().format(formatterBasic));
        jPanel.setBackground(Color.LIGHT_GRAY);
        jTextArea.append(message);
        jPanel.add(jTextArea);
        jPanel.add(okButton);
        jPanel.add(jButtonExit);
        jFrame.add(jPanel);
        jFrame.toFront();
        jPanel.revalidate();
    }
    
    @Override
    public void info(String s) {
        this.infoNoTitles(s);
    }
    
    @Override
    public void infoTimer(int inSec, String s) {
        // Deadline in epoch milliseconds; e.g. inSec = 15 gives now plus 15000 ms.
        final long deadLine = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(inSec);
        DateTimeFormatter formatterBasic = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
        String headerM = this.getClass().getSimpleName() + ".infoTimer(int inSec, String s)";
        // The deadline is cut to whole seconds and shown as clock time at a fixed UTC+3 offset,
        // whatever the machine's zone.
        String title = "Closing at: " + LocalDateTime.ofEpochSecond(deadLine / 1000, 0, ZoneOffset.ofHours(3)).format(formatterBasic);
        JPanel jPanel = new JPanel();
        // A local frame, so the timer closes this window even after another one is opened.
        final JFrame jFrame = getJF();
        this.jTextArea = getJTextArea();
        this.bodyMsg = s;
        // The computed title and header are used only while the stored ones still hold their
        // defaults, so later calls on the same instance keep the first "Closing at" title.
        if (this.titleMsg.equalsIgnoreCase("NO TITLE")) {
            this.titleMsg = title;
        }
        if (this.headerMsg.equalsIgnoreCase("NO HEAD")) {
            this.headerMsg = headerM;
        }
        jFrame.setTitle(headerMsg);
        jPanel.setBackground(Color.LIGHT_GRAY);
        jTextArea.append(titleMsg + ":\n" + s);
        jPanel.add(jTextArea);
        jPanel.add(okButton());
        jPanel.add(exitButton());
        jFrame.add(jPanel);
        jPanel.setToolTipText(inSec + " sec.");
        jFrame.toFront();
        // The background thread spins, revalidating the panel, until the deadline passes. It then
        // releases the frame's native resources to close the window and sets its own interrupt
        // flag just before ending.
        new Thread(() -> {
            while (System.currentTimeMillis() < deadLine) {
                jPanel.revalidate();
            }
            jFrame.removeNotify();
            Thread.currentThread().interrupt();
        }).start();
    }
    
    @Override
    public void error(String fileName, String headerMsg, String bodyMsg) {
        this.errorAlert(fileName, headerMsg, bodyMsg);
    }
    
    @Override
    public void error(String bodyMsg) {
        // Passes the stored header as the button label and the stored title as the first text
        // line; with defaults the button reads NO HEAD and the text is NO TITLE, Message:, body.
        this.errorAlert(this.headerMsg, this.titleMsg, bodyMsg);
    }
    
    @Override
    public void warn(String fileName, String headerMsg, String bodyMsg) {
        // The arguments shift roles when stored: the first becomes the header and the second the
        // title. The log line is "second : body", sent to a logger named by the first.
        this.headerMsg = fileName;
        this.titleMsg = headerMsg;
        this.bodyMsg = bodyMsg;
        Logger logger = Logger.getLogger(fileName);
        logger.warning(headerMsg + " : " + bodyMsg);
    }
    
    @Override
    public void warn(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        // Resolves to the logger named MessageSwing, the same instance LOGGER holds, since
        // getLogger returns one logger per name.
        Logger logger = Logger.getLogger(this.getClass().getSimpleName());
        logger.warning(bodyMsg);
    }
    
    @Override
    public void warning(String fileName, String headerMsg, String bodyMsg) {
        this.headerMsg = fileName;
        this.titleMsg = headerMsg;
        this.bodyMsg = bodyMsg;
        Logger logger = Logger.getLogger(fileName);
        logger.warning(headerMsg + " : " + bodyMsg);
    }
    
    @Override
    public void warning(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        Logger logger = Logger.getLogger(this.getClass().getSimpleName());
        logger.warning(bodyMsg);
    }
    
    /**
     Окно подтверждения
     <p>
     @param title will be in {@link #headerMsg}
     @param msg will be in {@link #titleMsg}
     @param initText will be in {@link #bodyMsg}
     @return "ok" or "no"
     */
    @Override
    public String confirm(String title, String msg, String initText) {
        this.headerMsg = title;
        this.titleMsg = msg;
        this.bodyMsg = initText;
        // The smaller size stays in the fields, so windows this instance opens later are also 240
        // by 230.
        this.frameHeight = 230;
        this.frameWidth = 240;
        StringBuilder stringBuilder = new StringBuilder();
        JFrame jf = this.getJF();
        JPanel jPanel = new JPanel();
        JButton okButton = new JButton("OK");
        JButton noButton = new JButton("NO");
        jf.add(jPanel);
        JTextArea jTextArea = getJTextArea();
        jTextArea.append(msg + "\n\n" + initText);
        jPanel.add(jTextArea);
        // Overrides the rows and columns that getJTextArea applied, without changing the fields.
        jTextArea.setRows(9);
        jTextArea.setColumns(17);
        // Closing this window with its frame control exits the JVM instead of returning an answer.
        jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        okButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                stringBuilder.append("ok");
                jf.removeNotify();
            }
        });
        noButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                stringBuilder.append("no");
                jf.removeNotify();
            }
        });
        jPanel.add(okButton);
        jPanel.add(noButton);
        // The calling thread spins here until a click makes the frame undisplayable, then returns
        // "ok" or "no" from the builder the listeners share.
        while (jf.isDisplayable()) {
            jPanel.revalidate();
        }
        return stringBuilder.toString();
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageSwing{");
        sb.append(", bodyMsg='").append(bodyMsg).append('\'');
        sb.append(", headerMsg='").append(headerMsg).append('\'');
        sb.append(", titleMsg='").append(titleMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
