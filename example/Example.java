import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityFWException;

import java.util.Properties;

/**
 * The library's example: opens a SecurityContext on a directory, logs a user in, selects an application
 * and prints what the token says of the user.
 * Run: java -cp target/classes example/Example.java DIRECTORY USER PASSWORD REALM APPLICATION
 */
public class Example {

	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		// The first argument is the provider URL; a context opened without it fails in the
		// constructor with a CHECK PROPERTIES message.
		properties.setProperty("java.naming.provider.url", args[0]);
		SecurityContext context = new SecurityContext(properties);
		try {
			context.login(args[1], args[2], args[3]);
			context.setCurrentApplication(args[4]);
		} catch (SecurityFWException e) {
			System.out.println("Login failed, code " + e.getErrorCode() + ": " + e.getMessage());
			return;
		}
		System.out.println("DN: " + context.getUserParameter("DISTINGUISHED_NAME"));
		System.out.println("OUs: " + context.getOUsCode());
		System.out.println("Current OU: " + context.getCurrentOUCODE());
		System.out.println("Roles in " + context.getCurrentApplicationName() + ": " + context.getRoles());
		System.out.println("Functionalities: " + context.getFunctionalities(null));
		// 0 means no expiry warning; any other value counts days.
		if (context.getWarning() != 0)
			System.out.println("The password expires in " + context.getWarning() + " days");
	}
}
