/*
 * Builds an output folder of files to copy into an Android project, taking them from a fixed
 * layout under the working directory. The constructor reads the bundled platforms resource into
 * two parallel arrays, platJars and platNames. Their shared index is also the index of the boolean
 * array later passed to onResult. onResult creates the target folder and fills its libs, res,
 * assets and src subfolders from the Libs, Res and Src source folders. The steps pass state
 * through the directory fields set by prepare and the two include flags set by copyLibs.
 */
package cn.sharesdk.integhelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * 集成过程控制类<br>
 * 该类实现了<code>ResultHandler</code>接口，负责完成所有复制的过程
 */
public class Integrater implements ResultHandler {
	// 存放待集成平台jar包的基目录
	private String baseDir;
	// 项目目录
	private String projDir;
	// libs目录
	private String libsDir;
	// res目录
	private String resDir;
	// assets目录
	private String assetsDir;
	// src目录
	private String srcDir;
	// 所有平台名
	private String[] platNames;
	// 所有定义了的平台jar包名
	private String[] platJars;
	// 是否集成了微信
	private boolean includeWechat;
	// 是否集成了易信
	private boolean includeYixin;
	
	public Integrater() {
		try {
			// 读取platforms文件
			InputStream is = getClass().getResourceAsStream("platforms");
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			HashMap<String, String> map = new HashMap<String, String>();
			String line = br.readLine();
			while (line != null) {
				// Each line has the form key:name. A line with no ':' makes data[1] throw, and the
				// catch below rethrows that as RuntimeException; a repeated key keeps the name
				// from its last line.
				String[] data = line.split(":");
				map.put(data[0], data[1]);
				line = br.readLine();
			}
			br.close();
			
			platJars = new String[map.size()];
			platNames = new String[map.size()];
			int i = 0;
			// Index i ties a jar prefix to its display name and follows HashMap iteration order,
			// not file order. A key Wechat becomes the prefix ShareSDK-Wechat-; the trailing dash
			// keeps it from matching a longer key such as ShareSDK-WechatX-.
			for (Map.Entry<String, String> ent : map.entrySet()) {
				platJars[i] = "ShareSDK-" + ent.getKey() + "-";
				platNames[i] = ent.getValue();
				i++;
			}
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
	
	/** 返回所有平台的名称 */
	public String[] getPlatforms() {
		// Returns the internal array itself, in the index order that the platforms flags of
		// onResult must follow.
		return platNames;
	}
	
	/** 
	 * 当MainFrame执行完成后返回配置数据，该方法会根据配置进行集成过程
	 * @param projName 集成后的目标项目目录
	 * @param pckName 目标项目的包名
	 * @param integOks 是否集成OneKeyShare快捷分享
	 * @param platforms 用于指定是否集成了某个平台，每项表示一个平台，与platJars和platNames的对应关系相同 
	 */
	public void onResult(String projName, String pckName, boolean integOks, boolean[] platforms) {
		// Order matters. prepare sets the target directories, and copyLibs sets includeWechat and
		// includeYixin, which copySrc reads. These flags are never reset, so a second call on the
		// same instance keeps earlier true values.
		prepare(projName);
		copyLibs(integOks, platforms);
		copyRes(integOks);
		copyAssets();
		copySrc(integOks, pckName);
	}
	
	// 准备目录
	private void prepare(String projName) {
		// The Libs, Res and Src source folders are all looked up relative to this
		// working-directory base.
		baseDir = ".";
		
		// This path is relative to the working directory. An existing folder with this name is
		// deleted with everything in it, so a name that points at the working directory itself
		// or outside it, such as "", "." or "..", is refused.
		File projFile = new File(baseDir, projName);
		Path base = new File(baseDir).toPath().toAbsolutePath().normalize();
		Path proj = projFile.toPath().toAbsolutePath().normalize();
		if (proj.equals(base) || !proj.startsWith(base)) {
			throw new IllegalArgumentException("项目名称“" + projName + "”无效");
		}
		if (projFile.exists()) {
			// 删除旧文件
			Utils.deleteFile(projFile);
		}
		// The project folder and its libs, res, assets and src subfolders are created here, and
		// their absolute paths are kept in fields for the copy steps that follow.
		projFile.mkdirs();
		projDir = projFile.getAbsolutePath();
		File libsDir = new File(projFile, "libs");
		libsDir.mkdirs();
		this.libsDir = libsDir.getAbsolutePath();
		File resDir = new File(projFile, "res");
		resDir.mkdirs();
		this.resDir = resDir.getAbsolutePath();
		File assetsDir = new File(projFile, "assets");
		assetsDir.mkdirs();
		this.assetsDir = assetsDir.getAbsolutePath();
		File srcDir = new File(projFile, "src");
		srcDir.mkdirs();
		this.srcDir = srcDir.getAbsolutePath();
	}
	
	// 复制jar包
	private void copyLibs(boolean integOks, boolean platforms[]) {
		// Copies the OneKeyShare libs if asked. For each selected platform it then copies the
		// first jar in MainLibs/libs whose name starts with that platform's prefix. The shared
		// core jar is copied the first time any platform jar matches, and each of the two family
		// core jars the first time a jar of that family matches. If MainLibs/libs can't be listed,
		// the method returns and both include flags keep their old values.
		if (integOks) {
			String oksPath = baseDir + File.separator + "Libs" + File.separator + "OneKeyShare" + File.separator + "libs";
			File oks = new File(oksPath);
			Utils.copyFile(oks, new File(libsDir));
		}
		String mainLibsPath = baseDir + File.separator + "Libs" + File.separator + "MainLibs" + File.separator + "libs";
		File mainLibs = new File(mainLibsPath);
		File[] jars = mainLibs.listFiles();
		if (jars == null) {
			return;
		}
		
		File core = null;
		File wechatCore = null;
		File yixinCore = null;
		// The three core jars are taken out of the list and their slots set to null, so the
		// platform loop never treats one as a platform jar; otherwise the prefix ShareSDK-Wechat-
		// would match ShareSDK-Wechat-Core-.
		for (int i = 0; i < jars.length; i++) {
			String jarName = jars[i].getName();
			if (jarName.startsWith("ShareSDK-Core-")) {
				core = jars[i];
				jars[i] = null;
			} else if (jarName.startsWith("ShareSDK-Wechat-Core-")) {
				wechatCore = jars[i];
				jars[i] = null;
			} else if (jarName.startsWith("ShareSDK-Yixin-Core-")) {
				yixinCore = jars[i];
				jars[i] = null;
			}
		}
		
		boolean coreCopied = false;
		boolean wechatCoreCopied = false;
		boolean yixinCoreCopied = false;
		// platforms is indexed like platJars, so it must not be longer than platJars.
		for (int i = 0; i < platforms.length; i++) {
			if (!platforms[i]) {
				continue;
			}
			
			String name = platJars[i];
			for (int j = 0; j < jars.length; j++) {
				if (jars[j] == null) {
					continue;
				}
				
				String jarName = jars[j].getName();
				if (!jarName.startsWith(name)) {
					continue;
				}
				
				if (!coreCopied) {
					coreCopied = true;
					Utils.copyFile(core, new File(libsDir, core.getName()));
				}
				if (jarName.startsWith("ShareSDK-Wechat")) {
					if (!wechatCoreCopied) {
						wechatCoreCopied = true;
						includeWechat = true;
						Utils.copyFile(wechatCore, new File(libsDir, wechatCore.getName()));
					}
				} else if (jarName.startsWith("ShareSDK-Yixin")) {
					if (!yixinCoreCopied) {
						yixinCoreCopied = true;
						includeYixin = true;
						Utils.copyFile(yixinCore, new File(libsDir, yixinCore.getName()));
					}
				}
				
				// 跳过同前缀的子平台jar包（如Wechat匹配到Wechat-Moments）
				if (jarName.startsWith("ShareSDK-Wechat-")) {
					String jarTail = jarName.substring("ShareSDK-Wechat-".length());
					String nameTail = name.substring("ShareSDK-Wechat-".length());
					// Worked case: the prefix ShareSDK-Wechat- has an empty nameTail. Against
					// ShareSDK-Wechat-Moments-2.jar, jarTail is Moments-2.jar, which contains a
					// dash, so the jar is skipped and the search goes on to a jar such as
					// ShareSDK-Wechat-2.jar. The prefix ShareSDK-Wechat-Moments- has a dash in
					// nameTail, so its jar is kept.
					if (jarTail.contains("-") && !nameTail.contains("-")) {
						continue;
					}
				} else if (jarName.startsWith("ShareSDK-Yixin-")) {
					String jarTail = jarName.substring("ShareSDK-Yixin-".length());
					String nameTail = name.substring("ShareSDK-Yixin-".length());
					if (jarTail.contains("-") && !nameTail.contains("-")) {
						continue;
					}
				}	
				
				Utils.copyFile(jars[j], new File(libsDir, jarName));
				// Only the first accepted jar per platform is copied; the break moves on to the
				// next selected platform.
				break;
			}
		}
	}
	
	// 复制资源
	private void copyRes(boolean integOks) {
		// projDir/res is the same folder as resDir. The OneKeyShare strings.xml is renamed to
		// oks_strings.xml before the MainLibs res are copied, and the MainLibs strings.xml becomes
		// ssdk_strings.xml afterwards, so the two end up under different names. renameTo's result
		// is not checked, so a missing strings.xml is passed over.
		if (integOks) {
			String oksPath = baseDir + File.separator + "Libs" + File.separator + "OneKeyShare" + File.separator + "res";
			File oks = new File(oksPath);
			Utils.copyFile(oks, new File(projDir, "res"));
			String valuesPath = resDir + File.separator  + "values";
			File strings = new File(valuesPath, "strings.xml");
			File oksStrings = new File(valuesPath, "oks_strings.xml");
			strings.renameTo(oksStrings);
			valuesPath = resDir + File.separator  + "values-en";
			strings = new File(valuesPath, "strings.xml");
			oksStrings = new File(valuesPath, "oks_strings.xml");
			strings.renameTo(oksStrings);
		}
		
		String mainResPath = baseDir + File.separator + "Libs" + File.separator + "MainLibs" + File.separator + "res";
		File mainRes = new File(mainResPath);
		Utils.copyFile(mainRes, new File(projDir, "res"));
		String valuesPath = resDir + File.separator  + "values";
		File strings = new File(valuesPath, "strings.xml");
		File ssdkStrings = new File(valuesPath, "ssdk_strings.xml");
		strings.renameTo(ssdkStrings);
		valuesPath = resDir + File.separator  + "values-en";
		strings = new File(valuesPath, "strings.xml");
		ssdkStrings = new File(valuesPath, "ssdk_strings.xml");
		strings.renameTo(ssdkStrings);
	}
	
	// 复制assets
	private void copyAssets() {
		String resPath = baseDir + File.separator + "Res";
		File res = new File(resPath);
		Utils.copyFile(res, new File(assetsDir));
	}
	
	// 复制回调
	private void copySrc(boolean integOks, String pckName) {
		// The OneKeyShare sources are copied first. Callback sources for the two flagged platforms
		// are added only if copyLibs set their flags.
		if (integOks) {
			String oksPath = baseDir + File.separator + "Libs" + File.separator + "OneKeyShare" + File.separator + "src";
			File oks = new File(oksPath);
			Utils.copyFile(oks, new File(srcDir));
		}
		
		if (includeWechat) {
			String srcPath = baseDir + File.separator + "Src" + File.separator + "wxapi";
			File src = new File(srcPath, "WXEntryActivity.java");
			// Dots in the package name become path separators, so cn.sharesdk.demo places the file
			// at src/cn/sharesdk/demo/wxapi/WXEntryActivity.java.
			String wxapiPath = srcDir + File.separator + pckName.replace(".", File.separator);
			File wxapi = new File(wxapiPath, "wxapi");
			if (!wxapi.exists()) {
				wxapi.mkdirs();
			}
			File dst = new File(wxapi, src.getName());
			copyAndModify(src, dst, pckName);
		}
		
		if (includeYixin) {
			String srcPath = baseDir + File.separator + "Src" + File.separator + "yxapi";
			File src = new File(srcPath, "YXEntryActivity.java");
			String yxapiPath = srcDir + File.separator + pckName.replace(".", File.separator);
			File yxapi = new File(yxapiPath, "yxapi");
			if (!yxapi.exists()) {
				yxapi.mkdirs();
			}
			File dst = new File(yxapi, src.getName());
			copyAndModify(src, dst, pckName);
		}
	}
	
	/**
	 * Copies src line by line as UTF-8. Any line containing the sample wxapi or yxapi package
	 * statement is replaced by that statement for pckName, for example package
	 * com.example.app.wxapi;. Every line ends with \n whatever the platform separator, and any
	 * failure is rethrown as RuntimeException.
	 */
	private void copyAndModify(File src, File dst, String pckName) {
		try (FileInputStream fis = new FileInputStream(src);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis, "utf-8"));
				FileOutputStream fos = new FileOutputStream(dst);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"))) {
			String line = br.readLine();
			while (line != null) {
				if (line.contains("package cn.sharesdk.demo.wxapi;")) {
					line = "package " + pckName + ".wxapi;";
				} else if (line.contains("package cn.sharesdk.demo.yxapi;")) {
					line = "package " + pckName + ".yxapi;";
				}
				bw.write(line + "\n");
				line = br.readLine();
			}
			
			bw.flush();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
	
}
