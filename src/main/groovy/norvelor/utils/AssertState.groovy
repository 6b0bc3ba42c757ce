/*
 * Static checks of an object's state; a failed check throws IllegalStateException with the message.
 */
package norvelor.utils

class AssertState {

    static void notNull(Object object, String message) {
        isTrue(object != null, message)
    }

    static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message)
        }
    }

    static void notEmpty(String text, String message) {
        isTrue(text as boolean, message)
    }
}
