/*
 * Runs an HttpRequest in one of three modes chosen by getMode and returns a RequestResult rather
 * than throwing exceptions. Each mode calls its RequestPerformer variant and turns a null response
 * or a status of 400 or more into an error result. It otherwise builds a success result, and in
 * every path it hands the response to ResponseReleaser in finally. Standard and streaming parse
 * the body with request.parseResponse unless the raw OkHttp response is requested, while legacy
 * never parses and returns a fixed "success" value.
 */
package unnamed;

/**
 * 请求执行器
 * 负责执行HTTP请求，返回结果包装在RequestResult中
 */
public final class RequestExecutor {
    /**
     * 执行请求
     * @param request 请求对象
     * @param <T> 响应类型
     * @return RequestResult
     */
    public static <T> RequestResult<T> execute(HttpRequest request) {
        // Modes 0, 1 and 2 select standard, legacy and streaming; any other value yields an error
        // result without performing the request.
        switch (request.getMode()) {
            case 0:
                return executeStandard(request);
            case 1:
                return executeLegacy(request);
            case 2:
                return executeStreaming(request);
            default:
                return new RequestResult<>(new RequestError());
        }
    }
    
    public static <T> RequestResult<T> executeStandard(HttpRequest request) {
        // Declared before try so the finally block can reach it; if performStandard throws,
        // release is called with null.
        RawResponse response = null;
        try {
            response = RequestPerformer.performStandard(request);
            
            // A null response becomes an empty RequestError that is reported and returned, and the
            // finally block still runs.
            if (response == null) {
                RequestError error = new RequestError();
                ErrorReporter.report(error);
                return new RequestResult<>(error);
            }
            
            // Callers asking for the OkHttp response get it wrapped as the result value with no
            // status check, so a 404 still comes back as success here.
            if (request.getResponseType() == ResponseType.OK_HTTP_RESPONSE) {
                RequestResult result = new RequestResult<>(response);
                result.setRawResponse(response);
                return result;
            }
            
            // Statuses of 400 and above, such as 404 or 500, become an error result that still
            // carries the raw response; lower statuses go on to parsing.
            if (response.getStatusCode() >= 400) {
                RequestError error = new RequestError(response);
                ErrorReporter.reportHttpError(error, request, response.getStatusCode());
                RequestResult<T> result = new RequestResult<>(error);
                result.setRawResponse(response);
                return result;
            }
            
            // Parsing is delegated to the request, so each request decides how its body maps to T.
            RequestResult<T> result = request.parseResponse(response);
            result.setRawResponse(response);
            return result;
            
        } catch (RequestError e) {
            // The caught RequestError is wrapped in a new RequestError before it is reported.
            RequestError error = new RequestError(e);
            ErrorReporter.report(error);
            return new RequestResult<>(error);
            
        } catch (Exception e) {
            // Other exceptions are converted by ErrorReporter.fromException and returned without a
            // separate report call here.
            RequestError error = ErrorReporter.fromException(e);
            return new RequestResult<>(error);
            
        } finally {
            // Runs on every path after the return value is built, including the early returns, so
            // the response is handed to ResponseReleaser even while the result still references
            // it.
            ResponseReleaser.release(response, request);
        }
    }
    
    public static <T> RequestResult<T> executeStreaming(HttpRequest request) {
        RawResponse response = null;
        try {
            response = RequestPerformer.performStreaming(request);
            
            if (response == null) {
                RequestError error = new RequestError();
                ErrorReporter.report(error);
                return new RequestResult<>(error);
            }
            
            if (request.getResponseType() == ResponseType.OK_HTTP_RESPONSE) {
                RequestResult result = new RequestResult<>(response);
                result.setRawResponse(response);
                return result;
            }
            
            if (response.getStatusCode() >= 400) {
                RequestError error = new RequestError(response);
                ErrorReporter.reportHttpError(error, request, response.getStatusCode());
                RequestResult<T> result = new RequestResult<>(error);
                result.setRawResponse(response);
                return result;
            }
            
            RequestResult<T> result = request.parseResponse(response);
            result.setRawResponse(response);
            return result;
            
        } catch (RequestError e) {
            // Unlike standard and legacy, streaming reports and returns the caught RequestError
            // itself without rewrapping it.
            ErrorReporter.report(e);
            return new RequestResult<>(e);
            
        } catch (Exception e) {
            RequestError error = ErrorReporter.fromException(e);
            return new RequestResult<>(error);
            
        } finally {
            ResponseReleaser.release(response, request);
        }
    }
    
    public static <T> RequestResult<T> executeLegacy(HttpRequest request) {
        RawResponse response = null;
        try {
            response = RequestPerformer.performLegacy(request);
            
            if (response == null) {
                RequestError error = new RequestError();
                ErrorReporter.report(error);
                return new RequestResult<>(error);
            }
            
            // Legacy mode has no raw-response shortcut, so the status check alone decides between
            // error and success.
            if (response.getStatusCode() >= 400) {
                RequestError error = new RequestError(response);
                ErrorReporter.reportHttpError(error, request, response.getStatusCode());
                RequestResult<T> result = new RequestResult<>(error);
                result.setRawResponse(response);
                return result;
            }
            
            // The success value is the fixed string "success", stored through a raw RequestResult
            // so it fits any T.
            RequestResult result = new RequestResult<>("success");
            result.setRawResponse(response);
            return result;
            
        } catch (RequestError e) {
            RequestError error = new RequestError(e);
            ErrorReporter.report(error);
            return new RequestResult<>(error);
            
        } catch (Exception e) {
            RequestError error = ErrorReporter.fromException(e);
            return new RequestResult<>(error);
            
        } finally {
            ResponseReleaser.release(response, request);
        }
    }
}
