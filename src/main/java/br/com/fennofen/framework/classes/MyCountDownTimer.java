package br.com.fennofen.framework.classes;

import android.os.CountDownTimer;

/**
 * Contagem regressiva sobre o CountDownTimer do Android, com start() devolvendo a própria
 * instância para que possa ser guardada ao iniciar.
 */
public abstract class MyCountDownTimer {

    private final CountDownTimer contador;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        contador = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                MyCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                MyCountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public MyCountDownTimer start() {
        contador.start();
        return this;
    }

    public void cancel() {
        contador.cancel();
    }
}
