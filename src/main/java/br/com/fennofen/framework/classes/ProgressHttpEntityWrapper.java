/*
 * Wraps an outgoing Apache HttpEntity so that writing its body reports upload progress. writeTo
 * gives the wrapped entity a ProgressFilterOutputStream, which forwards every byte and counts it.
 * After each write call the stream sends the callback a percentage of the wrapped entity's content
 * length. If the stream is already a progress stream it is used as is, so the bytes are not
 * counted twice.
 */
package br.com.fennofen.framework.classes;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Classe para contagem de progresso ao enviar arquivos por HTTP
 */
public class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    private final ProgressCallback progressCallback;


    public ProgressHttpEntityWrapper(HttpEntity wrapping, ProgressCallback progressCallback) {
        super(wrapping);
        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        this.wrappedEntity.writeTo(out instanceof ProgressFilterOutputStream ? out : new ProgressFilterOutputStream(out, this.progressCallback, getContentLength()));
    }

    public interface ProgressCallback {
        public void progress(float progresso);
    }


    /**
     * Classe conectada ao progresso de envio por HTTP.
     */
    static class ProgressFilterOutputStream extends FilterOutputStream {

        private final ProgressCallback progressCallback;
        private long transferred;
        private long totalBytes;

        ProgressFilterOutputStream(OutputStream outputStream, ProgressCallback progressCallback, long totalBytes) {
            super(outputStream);
            this.progressCallback = progressCallback;
            this.transferred = 0;
            this.totalBytes = totalBytes;
        }

        /**
         * The slice is forwarded before it is counted, so a failed write throws without advancing
         * the count. Overriding the bulk write matters because FilterOutputStream's own version
         * loops through write(int), which would call the callback once per byte.
         */
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            this.transferred += length;
            this.progressCallback.progress(getCurrentProgress());
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            this.transferred++;
            this.progressCallback.progress(getCurrentProgress());
        }

        private float getCurrentProgress() {
            // Percent of getContentLength, from 0 to 100. Example: 250 of 1000 bytes gives 250 /
            // 1000 * 100 = 25.0. An unknown (-1) or zero length gives 0.
            if (this.totalBytes <= 0)
                return 0;
            return ((float)this.transferred / (float)this.totalBytes) * 100;
        }
    }
}
