/*
 * Contract for a chat data source: callers observe location and operation results as one-shot
 * values, send or delete messages, and start, stop or refresh it.
 */
package app.allavel;

import android.location.Location;

import androidx.lifecycle.LiveData;

import chat.model.ErrorCode;
import chat.model.OperationResult;
import chat.model.MessagePayload;

public interface ChatRepository {
  LiveData<SingleUseValue<Location>> observeLocation();

  LiveData<SingleUseValue<OperationResult>> observeResults();

  ErrorCode sendMessage(String message, MessagePayload quote);

  ErrorCode deleteMessage(String messageKey, boolean isSent);

  void onErrorResolved(ErrorCode errorCode);

  void refresh();

  void start();

  void stop();

  boolean isRunning();
}
