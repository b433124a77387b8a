package quasalor.ldu2.lw2;

import quasalor.ldu2.lw2.exception.Lw2SyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Lw2Handler {

    private static final Logger logger = LoggerFactory.getLogger(Lw2Handler.class);

    /**
     * Validates, then returns the text between the outer braces. Whitespace is stripped first so
     * that a trailing "\n" or "\r\n" does not shift the cut. Example: "{VC}\r\n" gives "VC".
     */
    public String getCommand(String fullCommand) throws Lw2SyntaxException {
        String command = fullCommand;
        validateFullCommand(command);
        // Must run before the two substrings, otherwise the last character removed would be the
        // line ending instead of '}'.
        command = command.strip();
        command = command.substring(1);    // Remove '{'
        command = command.substring(0, command.length() - 1);
        return command;
    }

    /**
     * Returns the text between the first '(' and the first ')', minus everything up to and
     * including the first ':' inside. Example: "(O1:ABC)" gives "ABC". With no ':' indexOf gives
     * -1, so the whole bracket content is kept.
     */
    public String getResponse(String command, String fullResponse, String responseRegex) throws Lw2SyntaxException {
        validateFullResponse(command, fullResponse, responseRegex);
        // Stripping response
        int start = fullResponse.indexOf("(");
        int end = fullResponse.indexOf(")");
        String response = fullResponse.substring(start + 1, end);
        response = response.substring(response.indexOf(':') + 1);
        return response;
    }

    /**
     * This method validates the command string.
     * A valid command
     * 1. Contains allowed characters only
     *
     * @param command command to be validated
     * @throws Lw2SyntaxException LW2 syntax exception
     */
    private void validateCommand(String command) throws Lw2SyntaxException {
        if (!containsAllowedCharactersOnly(command)) {
            throw new Lw2SyntaxException("LW2 syntax error in command: " + command);
        }
    }

    /**
     * This method validates the full command string.
     * A valid command
     * 1. Contains allowed characters only
     * 2. Starts with '{'
     * 3. Ends with '}'
     *
     * @param fullCommand command to be validated
     * @throws Lw2SyntaxException LW2 syntax exception
     */
    private void validateFullCommand(String fullCommand) throws Lw2SyntaxException {
        if (!containsAllowedCharactersOnly(fullCommand)) {
            throw new Lw2SyntaxException("LW2 syntax error in command: " + fullCommand);
        } else if (!fullCommand.startsWith("{")) {
            throw new Lw2SyntaxException("LW2 syntax error in command: " + fullCommand);
        } else if (!fullCommand.endsWith("}") && !fullCommand.endsWith("}\n") && !fullCommand.endsWith("}\r\n")) {
            throw new Lw2SyntaxException("LW2 syntax error in command: " + fullCommand);
        }
    }

    /**
     * This method validates the full response string.
     * A valid response
     * 1. Is not empty
     * 2. Contains allowed characters only
     * 3. Contains valid brackets
     * 4. If response regex is given, it must match it
     *
     * @param fullResponse response to be validated
     * @throws Lw2SyntaxException LW2 syntax exception
     */
    private void validateFullResponse(String command, String fullResponse, String responseRegex) throws Lw2SyntaxException {
        // Checked first so that an empty reply is reported as no response rather than as missing
        // brackets.
        if (fullResponse.isEmpty()) {
            throw new Lw2SyntaxException("No response received to LW2 command: " + command);
        } else if (!containsAllowedCharactersOnly(fullResponse)) {
            throw new Lw2SyntaxException("LW2 illegal character in LW2 response: " + fullResponse);
        } else if (!containsBrackets(fullResponse)) {
            throw new Lw2SyntaxException("Missing brackets in LW2 response: " + fullResponse);
        } else if (responseRegex != null && !fullResponse.matches(responseRegex)) {
            throw new Lw2SyntaxException("LW2 response: " + fullResponse + " does not match regex: " + responseRegex);
        }
    }

    /**
     * Check if the input string contains only ASCII characters.
     *
     * @param input string to be checked
     * @return true, if the input contains ASCII characters only
     */
    private boolean containsAllowedCharactersOnly(String input) {
        // \A and \z anchor the whole input, so one non-ASCII character anywhere fails; an empty
        // string passes.
        return input.matches("\\A\\p{ASCII}*\\z");
    }

    /**
     * Checks if lw2 response contains brackets
     *
     * @param input input whose matching will be checked
     * @return true, if response contains matching brackets
     */
    private boolean containsBrackets(String input) {
        int start = input.indexOf("(");
        int end = input.indexOf(")");

        // Only the first '(' and the first ')' are compared, so "(a)(" passes.
        if ((start > -1) && (end > 0) && (end > start)) {
            return true;
        } else {
            return false;
        }
    }
}
