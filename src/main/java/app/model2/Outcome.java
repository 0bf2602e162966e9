/*
 * Abstract base that implements TokenClient and declares no members of its own.
 */
package app.model2;

import apptokenprovider.TokenClient;

public abstract class Outcome implements TokenClient {
}
