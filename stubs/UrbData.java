// Stand-in for the URB data server (urb-data.example), which cannot be had here.
// It answers a GET of /URB/xydump/NAME_xy_dump.php (NAME: oliv, sa, casa, largo) as the xydump
// pages do: a first row of the column types, then one row a record from the place's file
// NAME.txt in the records folder (one record a line, values separated by ';'). Anything else: 404.
// The sketch reaches it through Java's proxy setting, so requests come with absolute URIs.
//   java stubs/UrbData.java [port, 8080; 0 picks a free one] [records folder, stubs/records]
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrbData {
	static final String TYPES = "id;pitch;amp;brightness;centroid;flatness;flux;kurtosis;rolloff;skewness;spread;zerocrossing;irregularity;";
	static final Pattern DUMP = Pattern.compile("/URB/xydump/(oliv|sa|casa|largo)_xy_dump\\.php");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path records = Path.of(args.length > 1 ? args[1] : "stubs/records");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Matcher place = DUMP.matcher(exchange.getRequestURI().getPath());
			byte[] body = "not found\n".getBytes(StandardCharsets.UTF_8);
			int status = 404;
			if (exchange.getRequestMethod().equals("GET") && place.matches()) {
				StringBuilder dump = new StringBuilder(TYPES).append('\n');
				for (String record : Files.readAllLines(records.resolve(place.group(1) + ".txt"))) {
					if (!record.isBlank()) {
						dump.append(record).append('\n');
					}
				}
				body = dump.toString().getBytes(StandardCharsets.UTF_8);
				status = 200;
			}
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("URB data stand-in on port " + server.getAddress().getPort() + ", records from " + records);
	}
}
