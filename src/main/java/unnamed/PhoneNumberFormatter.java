package unnamed;

/**
 * Turns a contact's phone number as stored (spaces, dashes, a +86 prefix) into plain digits.
 */
public class PhoneNumberFormatter {

    public static String format(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
