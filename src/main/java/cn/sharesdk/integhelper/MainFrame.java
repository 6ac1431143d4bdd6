/*
 * Shows a fixed-size Swing window that collects a project folder name, a package name, one check
 * box per platform name and a quick-share option, then hands them to the ResultHandler.
 * setPlatforms must be called before show, because the window is built from platNames on the event
 * thread after show runs. Check box i stands for platNames[i], so the boolean array passed to
 * onResult follows the same order as the names given. After a successful hand-off, a confirmation
 * dialog appears and the JVM exits.
 */
package cn.sharesdk.integhelper;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * 主界面类，用于挑选需要集成的平台以及设置项目的基本信息<br>
 * 主界面类只是收集参数，具体的集成过程是由外面的<code>ResultHandler</code>来实现的
 */
public class MainFrame {

	private JFrame frmSharesdk;
	private JTextField tfProjName;
	private JTextField tfPckName;
	private JCheckBox[] cbPlatforms;
	private JCheckBox cbIntegOks;
	/**
	 * Check boxes per grid row; for example, the sixth platform (i = 5) goes to column 1 of row 1.
	 */
	private static final int LINE_SIZE = 4;
	private String[] platNames;
	private ResultHandler handler;

	/** 设置所有平台的名称 */
	public void setPlatforms(String[] platforms) {
		platNames = platforms;
	}
	
	/** 设置处理集成结果的类 */
	public void setResultHandler(ResultHandler handler) {
		this.handler = handler;
	}
	
	/** 显示窗体 */
	public void show() {
		// initialize creates Swing components, so it is queued to run on the event dispatch
		// thread; show returns before the window exists.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				initialize();
				frmSharesdk.setVisible(true);
			}
		});
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmSharesdk = new JFrame();
		frmSharesdk.getContentPane().setBackground(Color.WHITE);
		frmSharesdk.setTitle("ShareSDK");
		frmSharesdk.setBounds(0, 0, 480, 360);
		frmSharesdk.setLocationRelativeTo(null);
		frmSharesdk.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmSharesdk.setResizable(false);
		// With a null layout, every component below is placed only by its setBounds pixel values
		// inside the 480 by 360 frame.
		frmSharesdk.getContentPane().setLayout(null);
		
		JLabel lblProjectName = new JLabel("\u9879\u76EE\u540D\u79F0\uFF1A");
		lblProjectName.setBackground(Color.WHITE);
		lblProjectName.setFont(new Font("宋体", Font.PLAIN, 14));
		lblProjectName.setBounds(10, 10, 70, 22);
		frmSharesdk.getContentPane().add(lblProjectName);
		
		tfProjName = new JTextField();
		tfProjName.setText("Sample");
		tfProjName.setFont(new Font("宋体", Font.PLAIN, 14));
		tfProjName.setBounds(80, 10, 384, 22);
		// Selecting all text on focus lets the user replace the default value by typing straight
		// away.
		tfProjName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfProjName.setSelectionStart(0);
				tfProjName.setSelectionEnd(tfProjName.getText().length());
			}
		});
		frmSharesdk.getContentPane().add(tfProjName);
		
		JLabel lblPackageName = new JLabel("\u9879\u76EE\u5305\u540D\uFF1A");
		lblPackageName.setFont(new Font("宋体", Font.PLAIN, 14));
		lblPackageName.setBackground(Color.WHITE);
		lblPackageName.setBounds(10, 42, 70, 22);
		frmSharesdk.getContentPane().add(lblPackageName);
		
		tfPckName = new JTextField();
		tfPckName.setText("cn.sharesdk.demo");
		tfPckName.setFont(new Font("宋体", Font.PLAIN, 14));
		tfPckName.setBounds(80, 42, 384, 22);
		tfPckName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfPckName.setSelectionStart(0);
				tfPckName.setSelectionEnd(tfPckName.getText().length());
			}
		});
		frmSharesdk.getContentPane().add(tfPckName);
		
		JLabel lblPlatforms = new JLabel("\u8BF7\u52FE\u9009\u8981\u96C6\u6210\u7684\u5E73\u53F0:");
		lblPlatforms.setFont(new Font("宋体", Font.PLAIN, 14));
		lblPlatforms.setBounds(10, 74, 140, 22);
		frmSharesdk.getContentPane().add(lblPlatforms);
		
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel.setBackground(Color.WHITE);
		panel.setBounds(10, 96, 454, 193);
		frmSharesdk.getContentPane().add(panel);
		GridBagLayout gbLayout = new GridBagLayout();
		gbLayout.columnWidths = new int[2];
		gbLayout.rowHeights = new int[2];
		gbLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbLayout);
		
		// One check box per platform name, all checked by default, arranged by GridBagLayout
		// inside the bordered panel.
		cbPlatforms = new JCheckBox[platNames.length];
		for (int i = 0; i < platNames.length; i++) {
			cbPlatforms[i] = new JCheckBox(platNames[i]);
			cbPlatforms[i].setFont(new Font("宋体", Font.PLAIN, 14));
			cbPlatforms[i].setBackground(Color.WHITE);
			cbPlatforms[i].setSelected(true);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = i % LINE_SIZE;
			gbc.gridy = i / LINE_SIZE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			panel.add(cbPlatforms[i], gbc);
		}
		
		cbIntegOks = new JCheckBox("\u96C6\u6210\u5FEB\u6377\u5206\u4EAB");
		cbIntegOks.setSelected(true);
		cbIntegOks.setBackground(Color.WHITE);
		cbIntegOks.setFont(new Font("宋体", Font.PLAIN, 14));
		cbIntegOks.setBounds(10, 295, 109, 22);
		frmSharesdk.getContentPane().add(cbIntegOks);
		
		JButton btnOk = new JButton("\u786E\u5B9A");
		btnOk.setFont(new Font("宋体", Font.PLAIN, 14));
		btnOk.setBounds(371, 295, 93, 23);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 收集数据
				boolean[] integPlat = new boolean[cbPlatforms.length];
				boolean noneSelected = true;
				for (int i = 0; i < cbPlatforms.length; i++) {
					integPlat[i] = cbPlatforms[i].isSelected();
					if (integPlat[i]) {
						noneSelected = false;
					}
				}
				
				// 至少选择一个
				if (noneSelected) {
					String message = "请至少选择一个社交平台";
					JOptionPane.showMessageDialog(frmSharesdk, message);
					return;
				}
				
				// 通知
				if (handler != null) {
					// onResult runs synchronously on the event thread after the frame is hidden.
					// If it throws, the frame is shown again with the reason, so the user can retry.
					frmSharesdk.setVisible(false);
					try {
						// Project and package names are passed exactly as typed, without trimming
						// or checks here.
						handler.onResult(tfProjName.getText(), tfPckName.getText(), cbIntegOks.isSelected(), integPlat);
					} catch (RuntimeException ex) {
						frmSharesdk.setVisible(true);
						JOptionPane.showMessageDialog(frmSharesdk, "集成失败：" + ex.getMessage());
						return;
					}
				}
				
				// 显示完成信息
				String message = "集成Share SDK所需的文件已经复制到目录“" + tfProjName.getText() + "”中，"
						+ "请复制其中的文件到您的项目中覆盖";
				// This message and the exit also follow when no handler is set, in which case
				// nothing was copied. Apart from closing the window, this is the only way the
				// program ends.
				JOptionPane.showMessageDialog(frmSharesdk, message);
				System.exit(0);
			}
		});
		frmSharesdk.getContentPane().add(btnOk);
	}
}
