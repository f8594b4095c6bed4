package at.tallario.fxml.client.pojo;

/**
 * The proxy that every request goes through; no proxy when server is empty.
 */
public class ProxyConfigs {
	/**
	 * Each field is null when its option is not given.
	 */
	public String server;
	/** -1 when no port is given. */
	public int port = -1;
	public String username;
	public String password;
	public String proxyScheme;
}
