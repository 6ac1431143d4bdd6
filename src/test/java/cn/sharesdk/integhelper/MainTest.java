/*
 * Starts the program through Main.main and drives the real window like a user. It first submits
 * with no platform, then with an empty project name, then with valid input, and checks each
 * message dialog and the folder on disk. Swing state is changed inside EventQueue calls. Because a
 * click opens a modal dialog, clicks are queued with invokeLater and the test thread polls for the
 * dialog.
 */
package cn.sharesdk.integhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/** 从程序入口启动，操作主界面完成一次集成（需要显示器，如xvfb-run） */
public class MainTest {
	
	/**
	 * Calls found up to 100 times, 100 ms apart (about 10 s), until it returns non-null.
	 */
	static <T> T waitFor(Callable<T> found) throws Exception {
		for (int i = 0; i < 100; i++) {
			T t = found.call();
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
	
	/**
	 * Depth-first search; a component that matches is not searched further for nested matches.
	 */
	static <T> List<T> find(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			} else if (c instanceof Container) {
				list.addAll(find((Container) c, type));
			}
		}
		return list;
	}
	
	// 正在显示的消息对话框
	static JOptionPane shownMessage() {
		for (Window w : Window.getWindows()) {
			List<JOptionPane> panes = find(w, JOptionPane.class);
			// JFrame is skipped so the main window is never taken for a message dialog.
			if (w.isShowing() && !(w instanceof JFrame) && !panes.isEmpty()) {
				return panes.get(0);
			}
		}
		return null;
	}
	
	@Test
	public void integratesFromTheWindow() throws Exception {
		Main.main(new String[0]);
		final JFrame frame = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrame && w.isShowing()) {
					return (JFrame) w;
				}
			}
			return null;
		});
		// Assumes field order: the first field is the project name and the second is the package
		// name.
		final List<JTextField> fields = find(frame, JTextField.class);
		final List<JCheckBox> boxes = find(frame, JCheckBox.class);
		final JButton ok = find(frame, JButton.class).get(0);
		EventQueue.invokeAndWait(() -> {
			fields.get(0).setText("WindowDemo");
			fields.get(1).setText("com.example.window");
			for (JCheckBox box : boxes) {
				box.setSelected(false);
			}
		});
		// 一个平台都没选
		EventQueue.invokeLater(ok::doClick);
		final JOptionPane pane = waitFor(MainTest::shownMessage);
		assertEquals("请至少选择一个社交平台", pane.getMessage());
		// The check fails before any project folder is created.
		assertFalse(new File("WindowDemo").exists());
		EventQueue.invokeAndWait(() -> {
			((Window) pane.getTopLevelAncestor()).dispose();
			fields.get(0).setText("");
			for (JCheckBox box : boxes) {
				box.setSelected(box.getText().equals("微信好友") || box.getText().equals("QQ"));
			}
		});
		// 项目名称为空：集成失败，显示原因并重新显示窗体
		EventQueue.invokeLater(ok::doClick);
		final JOptionPane failed = waitFor(MainTest::shownMessage);
		assertTrue(failed.getMessage().toString().startsWith("集成失败"));
		// After a failed run the window is shown again.
		assertTrue(frame.isVisible());
		EventQueue.invokeAndWait(() -> {
			((Window) failed.getTopLevelAncestor()).dispose();
			fields.get(0).setText("WindowDemo");
		});
		
		EventQueue.invokeLater(ok::doClick);
		// 完成对话框留着不关：关闭后会调用System.exit(0)
		waitFor(() -> {
			JOptionPane shown = shownMessage();
			// The completion dialog is recognised by the project name in its message.
			return shown != null && shown.getMessage().toString().contains("WindowDemo") ? shown : null;
		});
		assertFalse(frame.isVisible());
		// QQ adds only its own jar, while 微信好友 also brings the Wechat core jar.
		assertEquals(IntegraterTest.set("ShareSDK-Core-2.0.jar", "ShareSDK-Wechat-Core-2.0.jar", "ShareSDK-Wechat-2.0.jar",
				"ShareSDK-QQ-2.0.jar"), IntegraterTest.list("WindowDemo/libs"));
		assertTrue(new File("WindowDemo/src/com/example/window/wxapi/WXEntryActivity.java").isFile());
	}
	
}
