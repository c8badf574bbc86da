/*
 * Checks that the application declared in the manifest is a MyBaseApplication and that
 * MyBaseApplication.getContext returns it. It also checks that an ETryedException built from a
 * string resource takes that resource's text as its message. Last, it checks that tratarException
 * writes a log entry under the "MyBaseApplication" tag only for ordinary exceptions, and writes
 * none for null or for ETryedExceptionSemSentry.
 */
package br.com.fennofen.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyBaseApplicationTest {

    @Test
    public void aplicacaoDoManifestoDaOContextoETrataExcecoes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyBaseApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyBaseApplication.getContext());
        assertEquals("Alerta", new ETryedException(br.com.fennofen.framework.R.string.alerta).getMessage());

        // Clearing the shadow log first makes the emptiness and size checks count only entries
        // from the calls below.
        ShadowLog.clear();
        MyBaseApplication.tratarException(null);
        MyBaseApplication.tratarException(new ETryedExceptionSemSentry("ignorada"));
        assertTrue(ShadowLog.getLogsForTag("MyBaseApplication").isEmpty());

        RuntimeException erro = new RuntimeException("falhou");
        MyBaseApplication.tratarException(erro);
        // Exactly one entry, whose throwable is the very instance passed in, shows the exception
        // is logged once and as given.
        assertEquals(1, ShadowLog.getLogsForTag("MyBaseApplication").size());
        assertSame(erro, ShadowLog.getLogsForTag("MyBaseApplication").get(0).throwable);
    }
}
