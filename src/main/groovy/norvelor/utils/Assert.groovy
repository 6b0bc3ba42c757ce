/*
 * Static checks of arguments; a failed check throws IllegalArgumentException with the message.
 */
package norvelor.utils

class Assert {

    static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message)
        }
    }
}
