/* Stand-in for the toolkit's IErrorCustom (outside code): the texts of an application's error codes. */
package common.errorhandling;

public interface IErrorCustom {

	/** @return the text of the code, or null when it has none */
	String getErrorMessage(int errorCode);
}
