package app.allavel;

import android.location.Location;

import androidx.lifecycle.LiveData;

import chat.model.ErrorCode;
import chat.model.OperationResult;
import chat.model.MessagePayload;

/**
 * Location updates and request results are delivered as single-use values, so each is consumed
 * once.
 */
public interface LocationService {
  LiveData<SingleUseValue<Location>> observeLocation();

  LiveData<SingleUseValue<OperationResult>> observeResults();

  ErrorCode newRequest(String id, MessagePayload options);

  ErrorCode newTaggedRequest(String id, boolean flag);

  void cancelRequest(ErrorCode errorCode);

  void refresh();

  void start();

  void stop();

  boolean isRunning();
}
