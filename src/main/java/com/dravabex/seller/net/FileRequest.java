/*
 * A lazily created singleton handles upload and download through a Retrofit that uses a String
 * converter and a timeout of 90, which makes BaseRequest build a custom client. uploadImage sends
 * a token text part and a file part and runs on the caller's thread. downloadFile runs on a
 * background executor and streams the body into a .temp file beside the target, then renames it on
 * success. Results reach the optional callback on that background thread.
 */
package com.dravabex.seller.net;

import com.dravabex.common.base.AppExecutors;
import com.dravabex.seller.model.UploadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class FileRequest extends BaseRequest {

  private static FileRequest instance;

  private FileApi mService;

  private FileRequest() {
    mService = createService(FileApi.class);
  }

  /**
   * synchronized stops two threads from each creating an instance on the first call.
   */
  public static synchronized FileRequest getInstance() {
    if (instance == null) {
      instance = new FileRequest();
    }
    return instance;
  }

  @Override
  protected List<Converter.Factory> getConverterFactory() {
    List<Converter.Factory> list = new ArrayList<>();
    list.add(StringConverterFactory.create());
    return list;
  }

  /**
   * Blocks until the server answers and throws IOException on network failure; a non-2xx reply
   * still returns a Response, so callers must check it.
   */
  public Response<String> uploadImage(final UploadData uploadData, final File resFile) throws IOException {
    List<MultipartBody.Part> partList = new ArrayList<>();
    partList.add(getTextPart("token", uploadData.getToken()));
    partList.add(getFilePart(resFile));
    return mService.uploadImage(uploadData.getUploadUrl(), partList).execute();
  }

  private MultipartBody.Part getTextPart(String name, String value) {
    RequestBody requestBody = RequestBody.create(
          MediaType.parse("text/plain; charset=UTF-8"),
          value);
    // createFormData is used only to get the Content-Disposition header; its headers are copied,
    // Content-Transfer-Encoding is added, and Part.create rebuilds the part with the same body. A
    // null filename leaves the filename out.
    Headers.Builder headerBuilder = MultipartBody.Part.createFormData(name, null, requestBody).headers().newBuilder();
    headerBuilder.add("Content-Transfer-Encoding", "8bit");
    return MultipartBody.Part.create(headerBuilder.build(), requestBody);
  }

  private MultipartBody.Part getFilePart(File file) {
    RequestBody requestBody;
    requestBody = RequestBody.create(
            MediaType.parse("application/octet-stream"),
            file);
    // Uses the same header technique with the file's own name and a binary transfer encoding.
    Headers.Builder headerBuilder = MultipartBody.Part.createFormData("file", file.getName(), requestBody).headers().newBuilder();
    headerBuilder.add("Content-Transfer-Encoding", "binary");
    return MultipartBody.Part.create(headerBuilder.build(), requestBody);
  }

  public void downloadFile(String url, File target, DownloadCallback callback) {
    AppExecutors.getInstance().runOnBackground(() -> {
      try {
        Response<ResponseBody> response = mService.download(url).execute();
        ResponseBody body = response.body();
        // A non-2xx status or a missing body reports fail without touching the disk.
        if (response.isSuccessful() && body != null) {
          writeResponseBodyToDisk(body, target, callback);
        } else if (callback != null) {
          callback.fail("net or server error!");
        }
      } catch (IOException e) {
        if (callback != null) {
          callback.fail(e.getMessage());
        }
        e.printStackTrace();
      }
    });
  }

  private void writeResponseBodyToDisk(ResponseBody body, File targetFile, DownloadCallback callback) {
    byte[] fileReader = new byte[4096];
    long fileSize  = body.contentLength();
    long fileSizeDownloaded = 0;
    boolean reachedEnd = false;
    // A failed or partial download never overwrites the target, because only a complete temp file
    // is renamed onto it.
    File tempFile = new File(targetFile.getParent(), targetFile.getName() + ".temp");
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      inputStream = body.byteStream();
      outputStream = new FileOutputStream(tempFile);
      while (true) {
        // An IOException here leaves reachedEnd false, so the finally block deletes the temp file
        // and reports fail.
        int read = inputStream.read(fileReader);
        if (read == -1) {
          outputStream.flush();
          reachedEnd = true;
          break;
        }
        outputStream.write(fileReader, 0, read);
        fileSizeDownloaded += read;
        if (callback != null) {
          // fileSize is -1 when the length is unknown, so the callback can receive a negative
          // total.
          callback.progress(fileSizeDownloaded, fileSize);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Success requires the stream to reach its end and, when contentLength is known, the written
      // byte count to equal it. For example, 8192 bytes written against a length of 8192 leads to
      // the rename.
      if (reachedEnd && (fileSize < 0 || fileSizeDownloaded == fileSize)) {
        if (tempFile.renameTo(targetFile)) {
          if (callback != null) {
            callback.success();
          }
        } else if (callback != null) {
          callback.fail("file rename error!");
        }
      } else {
        tempFile.delete();  // 下载中断删除无用文件
        if (callback != null) {
          callback.fail("file write error!");
        }
      }
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  int getTimeout() {
    return 90;
  }
}
