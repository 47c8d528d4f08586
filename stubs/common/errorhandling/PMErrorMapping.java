/* Stand-in for the toolkit's PMErrorMapping (outside code): holds the IErrorCustom whose texts
 * BackendException's messages are taken from. */
package common.errorhandling;

public class PMErrorMapping {

	private static IErrorCustom customError;

	public static void setCustomError(IErrorCustom p_customError) {
		customError = p_customError;
	}

	/** @return the registered text of the code, or null */
	public static String getErrorMessage(int errorCode) {
		return customError == null ? null : customError.getErrorMessage(errorCode);
	}
}
