/*
 * Holds mutable state shared by reference between the engine and the operation interfaces.
 * SoftWSecurityEngine sets the alias, and WSecXAppInterfaceImpl reads the alias and the login
 * flag. A new config starts logged out with a null alias.
 */
package cn.org.bjca.wsecx.outter.res;

/**
 * 引擎与各接口共用的状态：是否已登录、当前容器别名
 */
public class ContainerConfig {

	private boolean login = false;
	private String containerAlias = null;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getContainerAlias() {
		return containerAlias;
	}

	public void setContainerAlias(String containerAlias) {
		this.containerAlias = containerAlias;
	}
}
