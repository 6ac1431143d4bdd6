/*
 * Hands the integrator's platform names and result callback to the main window, then shows it.
 */
package cn.sharesdk.integhelper;

/** 程序入口：创建集成过程控制类和主界面，然后显示主界面 */
public class Main {
	
	public static void main(String[] args) {
		Integrater integrater = new Integrater();
		MainFrame frame = new MainFrame();
		frame.setPlatforms(integrater.getPlatforms());
		frame.setResultHandler(integrater);
		frame.show();
	}
	
}
