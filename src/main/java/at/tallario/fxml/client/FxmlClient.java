/*
 * Sends Basic-authenticated HTTP POST requests to one server URL and writes each response either
 * to the stream given at construction or to a file. Callers construct it with a non-null stream,
 * then call setServerParams, then UploadFile or DownloadData. Both build an HTTP client with the
 * optional proxy and send one request per file or per id block with a running block number. Every
 * response passes through writeResponse, which names the output file from that number, writes the
 * body and then throws if the response is an error.
 */
package at.tallario.fxml.client;

import at.tallario.fxml.client.exceptions.FxmlClientException;
import at.tallario.fxml.client.pojo.DatenDownloadParams;
import at.tallario.fxml.client.pojo.DatenUploadParams;
import at.tallario.fxml.client.pojo.OutputObject;
import at.tallario.fxml.client.pojo.ProxyConfigs;
import at.tallario.fxml.client.pojo.ResponseFxml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.apache.commons.cli.Option;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FxmlClient {
	/**
	 * Non-standard status used by the server; getFxmlResponse maps it to a fixed reason when the
	 * reason phrase is empty.
	 */
	public static final int HTTPSTATUS_FXML_SERVER_ERROR = 555;
	static final Logger logger = LogManager.getLogger(FxmlClient.class);
	/**
	 * Optional proxy settings; null or an empty server name means a direct connection.
	 */
	ProxyConfigs proxyConfigs;
	private String serverurl;
	private String password;
	private String username;
	private OutputStream out;

	/**
	 * A null stream is rejected at once because every response without a target file goes to it.
	 */
	public FxmlClient(OutputStream out) {
		this.out = out;
		validateOutStream(this.out);
	}

	private void validateOutStream(OutputStream out) {
		if (out == null) {
			throw new RuntimeException("OutStream in FxmlClient is null!");
		}
	}

	/**
	 * Must be called before any transfer: the URL and credentials are read when each request is
	 * built.
	 */
	public void setServerParams(String serverUrl, String user, String pass, ProxyConfigs proxyConfigs) {
		this.serverurl = serverUrl;
		this.username = user;
		this.password = pass;
		this.proxyConfigs = proxyConfigs;
	}

	public void UploadFile(DatenUploadParams params) throws FxmlClientException, IOException {
		Set<String> files = params.getUploadFileNames();
		// Each file gets the next block number, so the first response keeps the target file name
		// and later ones get _1, _2 and so on, in the set's iteration order.
		int blocknr = 0;
		HttpClientBuilder builder = HttpClientBuilder.create();
		setProxyKonfiguration(builder);
		CloseableHttpClient httpclient = builder.build();
		logger.debug("HttpClient created");

		// The first failing file stops the loop, and the client is closed either way.
		try {
			for (String f : files) {
				uploadFileSingle(params,f, httpclient, blocknr++);
			}
		} finally {
			IOUtils.closeQuietly(httpclient);
		}
	}

	private void uploadFileSingle(DatenUploadParams params, String f, HttpClient httpclient, int blocknr) throws IOException, FxmlClientException {
		File uploadFile = new File(f);
		logger.debug("Start UploadFile {}", f);
		HttpPost httppost = new HttpPost(this.serverurl);
		setAuthenticationHeader(httppost);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		FileBody fileToUpload = new FileBody(uploadFile);
		builder.addPart("fileToUpload", fileToUpload);
		// The name part is rebuilt from base name and extension: report.xml stays report.xml,
		// while a name without extension such as data becomes data with a trailing dot.
		StringBody filename =
				new StringBody(FilenameUtils.removeExtension(uploadFile.getName()) + "." +
						FilenameUtils.getExtension(uploadFile.getName()),
						ContentType.TEXT_PLAIN);
		builder.addPart("fileToUploadName", filename);
		List<NameValuePair> httpParams = params.getHttpParams();
		// Each form parameter from the upload params becomes its own text part next to the file.
		for (NameValuePair nv : httpParams) {
			builder.addPart(nv.getName(),
					new StringBody(nv.getValue(), ContentType.create("text/plain")));
		}

		HttpEntity entity = builder.build();
		httppost.setEntity(entity);
		logger.debug("executing request {}", httppost.getRequestLine());
		HttpResponse response = httpclient.execute(httppost);
		writeResponse(getFxmlResponse(response), getValue(params.getWriteToFile()), blocknr);
		logger.debug("End UploadFile");
	}

	private void setAuthenticationHeader(HttpPost httppost) {
		// The header is set directly on every request, so credentials are sent without waiting for
		// a challenge.
		final String usernameAndPassword = this.username + ":" + this.password;
		final String encoded = Base64.encodeBase64String(
				usernameAndPassword.getBytes(StandardCharsets.UTF_8)
		);
		httppost.setHeader("Authorization", "Basic " + encoded);
	}

	public void DownloadData(DatenDownloadParams params) throws FxmlClientException {
		logger.debug("DownloadData Start");
		HttpClientBuilder builder = HttpClientBuilder.create();
		setProxyKonfiguration(builder);
		CloseableHttpClient httpclient = builder.build();
		try {
			// With id blocks, setIdParamBlock must run before DownloadDataBlock because
			// getHttpParams then reads the selected block; each block number names its own output
			// file. Without blocks a single request uses block 0.
			if (params.idparts != null) {
				for (int blocknr = 0; blocknr < params.idparts.size(); blocknr++) {
					params.setIdParamBlock(blocknr);
					DownloadDataBlock(httpclient, params, blocknr);
				}
			} else {
				DownloadDataBlock(httpclient, params, 0);
			}
		} finally {
			IOUtils.closeQuietly(httpclient);
		}
	}

	/**
	 * IO failures are logged and wrapped in FxmlClientException; an error response raises its own
	 * FxmlClientException from writeResponse, which passes through unchanged.
	 */
	public void DownloadDataBlock(HttpClient httpclient, DatenDownloadParams params, int blocknr) throws FxmlClientException {
		List<NameValuePair> httpParams = params.getHttpParams();
		try {
			writeResponse(doPost(httpclient, httpParams), getValue(params.getWriteToFile()), blocknr);
		} catch (FileNotFoundException e) {
			logger.error(e, e);
			throw new FxmlClientException(e);
		} catch (IOException e) {
			logger.error(e, e);
			throw new FxmlClientException(e);
		}
	}

	/**
	 * A null response is ignored. The body is written before the error check, so an error response
	 * still reaches the output before the exception.
	 */
	private void writeResponse(ResponseFxml response, String writeToFile, int blocknr) throws IOException, FxmlClientException {
		logger.debug("WriteResponse Start");
		if (response != null) {
			OutputObject outputObject = getOutputObject(writeToFile, response, blocknr);

			logger.debug("**************** Response, Statuscode: {} ***********", response.getStatuscode());
			response.processOutput(outputObject);
			logger.debug("**************** ENDE Response ***********");

			checkErrorAndThrow(response);
		}

	}

	private OutputStream getStandardOut() {
		return this.out;
	}

	private void checkErrorAndThrow(ResponseFxml response) throws FxmlClientException {
		if (response.isError()) {
			throw new FxmlClientException(response.getStatuscode(), response.getReason());
		}
	}

	/**
	 * A missing write-to-file option yields null, which sends the output to the standard stream.
	 */
	private String getValue(Option option) {
		String ret = null;
		if (option != null) {
			ret = option.getValue();
		}
		return ret;
	}

	private OutputObject getOutputObject(String writeToFile, ResponseFxml response, int blocknr) throws FileNotFoundException {
		OutputStream fos = null;
		if (response.getStatuscode() != HttpStatus.SC_OK) {
			logger.error("Error Response Downloaddata. Errorstatuscode: {}, Errorreason: {}", response.getStatuscode(), response.getReason());
		}

		// For a failed status the suffix .err.html is appended before numbering; for example,
		// out.xml at block 2 with status 500 becomes out.xml.err.html and then out.xml.err_2.html.
		if (StringUtils.isNotEmpty(writeToFile)) {
			logger.debug("Ausgabe in Datei: {}",writeToFile);
			if (response.getStatuscode() != HttpStatus.SC_OK) {
				logger.error("Error Response Downloaddata. Errorstatuscode: {}, Errorreason: {}", response.getStatuscode(), response.getReason());
				writeToFile += ".err.html";			
			}
			writeToFile = enumarateFileName(writeToFile, blocknr);
			File outfile = new File(writeToFile);
			logger.debug("Ausgabe in Datei mit Pfad: {}",outfile.getAbsolutePath());
			// Missing parent directories are created; if that fails, only an error is logged and
			// the code goes on to open the file.
			if (outfile.getParentFile() != null && !outfile.getParentFile().exists()) {
				if (!outfile.getParentFile().mkdirs()) {
					logger.error("Error creating Directory: {}", outfile.getParentFile());
				}
			}
			fos = new FileOutputStream(outfile);

		}
		if (fos == null) {
			fos = getStandardOut();
		}

		return new OutputObject(fos, writeToFile);
	}

	/**
	 * Block 0 keeps the name; later blocks insert _n before the extension, so out.xml at block 3
	 * gives out_3.xml, and a name without extension gives out_3 with a trailing dot.
	 */
	private String enumarateFileName(String writeToFile, int blocknr) {
		String ret = writeToFile;
		if (blocknr > 0) {
			String extension = FilenameUtils.getExtension(writeToFile);
			ret = FilenameUtils.removeExtension(writeToFile) + "_" + Integer.toString(blocknr) +
					"." + extension;
		}
		return ret;
	}

	public ResponseFxml doPost(HttpClient httpclient, List<NameValuePair> params) throws IOException {
		HttpPost httppost = new HttpPost(this.serverurl);
		setAuthenticationHeader(httppost);
		httppost.setEntity(new UrlEncodedFormEntity(params));
		HttpResponse response = httpclient.execute(httppost);
		return getFxmlResponse(response);
	}

	private void setProxyKonfiguration(HttpClientBuilder builder) {
		// A proxy is set only when a server name is given; the scheme defaults to http and a port
		// of -1 means 80.
		if (proxyConfigs != null && StringUtils.isNotEmpty(proxyConfigs.server) ) {
			String proxyServer = proxyConfigs.server;
			String protocol = "http";
			if (proxyConfigs.proxyScheme != null) {
				protocol = proxyConfigs.proxyScheme;
			}
			int port = 80;
			if (proxyConfigs.port != -1) {
				port =  proxyConfigs.port;
			}

			HttpHost proxy = new HttpHost(proxyServer, port, protocol);
			builder.setProxy(proxy);

			// Proxy credentials are scoped to that proxy host and port for any realm, and are only
			// set when a proxy user is given.
			if (StringUtils.isNotEmpty(proxyConfigs.username))
			{
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				builder.setDefaultCredentialsProvider(credsProvider);
				credsProvider.setCredentials(
						new AuthScope(proxyServer, port, AuthScope.ANY_REALM),
						new UsernamePasswordCredentials(proxyConfigs.username,proxyConfigs.password));
				builder.setDefaultCredentialsProvider(credsProvider);
			}
		}
	}

	private ResponseFxml getFxmlResponse(HttpResponse response) throws IOException {
		ResponseFxml ret = new ResponseFxml();
		int statuscode = response.getStatusLine().getStatusCode();
		ret.setStatuscode(statuscode);
		// A non-empty reason phrase wins; otherwise a fixed text is chosen by status, so 403 with
		// an empty phrase gives Forbidden. and 302 gives the permission message.
		if (StringUtils.isNotEmpty(response.getStatusLine().getReasonPhrase())) {
			ret.setReason(response.getStatusLine().getReasonPhrase());
		} else if (HttpStatus.SC_FORBIDDEN == statuscode) {
			ret.setReason("Forbidden.");
		} else if (HttpStatus.SC_UNAUTHORIZED == statuscode) {
			ret.setReason("Unauthorized.");
		} else if (HttpStatus.SC_MOVED_TEMPORARILY == statuscode) {
			ret.setReason("User has no permission to perform this task.");
		} else if (HTTPSTATUS_FXML_SERVER_ERROR == statuscode) {
			ret.setReason("Fxml Server Error.");
		} else {
			ret.setReason("Unknown.");
		}

		// The body stream is stored unread; writeResponse consumes it, and that runs before the
		// transfer method closes the client.
		ret.setContent(response.getEntity().getContent());
		return ret;
	}
}
