package br.com.fennofen.framework.classes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Anotação que descreve a coluna do banco de dados associada a um campo.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Coluna {

    /**
     * Define que este campo não será incluido no banco de dados
     */
    boolean ignorarColuna() default false;

    /**
     * Define que este campo é uma chave primária.
     */
    boolean chavePrimaria() default false;

    /**
     * Define que este campo é autoincrementável.
     */
    boolean autoIncrement() default false;

    /**
     * Define que a base não pode ter duas chaves com o mesmo valor
     */
    boolean unique() default false;

    /**
     * Define se ele pode receber um valor nulo. Por padrão true
     */
    boolean aceitaNulo() default true;

    /**
     * Versão do banco associada a esta coluna.
     */
    int versao() default 0;

    /**
     * Define o nome da coluna a ser utilizada no banco de dados.
     */
    String dbColumnName() default "";
}
