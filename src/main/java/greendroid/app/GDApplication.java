package greendroid.app;

import android.app.Application;
import android.content.Intent;

/**
 * 应用的基类：子类给出主页 Activity 和返回主程序用的 Intent
 */
public abstract class GDApplication extends Application {

	/**
	 * @return 主页的 Activity 类，没有时为 null
	 */
	public abstract Class<?> getHomeActivityClass();

	/**
	 * @return 回到主程序时启动的 Intent，没有时为 null
	 */
	public abstract Intent getMainApplicationIntent();
}
