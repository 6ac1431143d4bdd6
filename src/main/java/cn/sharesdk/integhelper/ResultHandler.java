package cn.sharesdk.integhelper;

/**
 * 集成结果处理接口<br>
 * MainFrame收集完参数后调用该接口，由实现类完成具体的集成过程
 */
public interface ResultHandler {
	
	/** 
	 * 返回MainFrame收集到的配置数据
	 * @param projName 集成后的目标项目目录
	 * @param pckName 目标项目的包名
	 * @param integOks 是否集成OneKeyShare快捷分享
	 * @param platforms 用于指定是否集成了某个平台，每项表示一个平台，顺序与平台名称相同
	 */
	public void onResult(String projName, String pckName, boolean integOks, boolean[] platforms);
	
}
