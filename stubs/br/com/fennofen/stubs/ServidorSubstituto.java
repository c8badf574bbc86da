// Substituto (stand-in) do servidor de sincronização e do web service de registro de dispositivos,
// que não estão disponíveis aqui. Só usa o servidor HTTP do JDK (com.sun.net.httpserver).
// Sincronização: .../gerar_dados... confere Login (na URL) e Pass (no corpo) com os que recebeu ao iniciar e devolve o
// nome do arquivo; .../download... devolve o zip com sinc.sic (data do servidor na primeira linha,
// os registros dados e Registros=N na última), com File-Size e File-Hash (SHA-256).
// Dispositivos: verificar_dispositivo.php responde "update" com os dados guardados de um IMEI
// conhecido e "install" para os outros; registrar_dispositivo.php guarda o dispositivo em memória.
// Uso isolado: java stubs/br/com/fennofen/stubs/ServidorSubstituto.java PORTA LOGIN SENHA ARQUIVO_REGISTROS
package br.com.fennofen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServidorSubstituto {

    private final HttpServer servidor;
    private final String login;
    private final String senha;
    private final List<String> registros;
    private final Map<String, Map<String, String>> dispositivos = new ConcurrentHashMap<>();
    private final Map<String, byte[]> arquivos = new ConcurrentHashMap<>();

    /** Porta 0 escolhe uma porta livre; o servidor ouve só em 127.0.0.1. */
    public ServidorSubstituto(int porta, String login, String senha, List<String> registros) throws IOException {
        this.login = login;
        this.senha = senha;
        this.registros = registros;
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public String getEndereco() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    public void parar() {
        servidor.stop(0);
    }

    private void atender(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        Map<String, String> parametros = ler(troca.getRequestURI().getRawQuery(), "UTF-8");
        // Um formulário vem no charset que o Content-Type nomeia; sem nenhum, no padrão do HTTP, ISO-8859-1.
        Matcher charset = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE)
                .matcher(String.valueOf(troca.getRequestHeaders().getFirst("Content-Type")));
        String codificacao = charset.find() ? charset.group(1) : "ISO-8859-1";
        Map<String, String> formulario = ler(new String(lerTudo(troca.getRequestBody()), codificacao), codificacao);
        parametros.putAll(formulario);

        if (caminho.contains("gerar_dados")) {
            // O zip é gerado uma vez e guardado, para que o download o sirva igual quantas vezes for pedido.
            if (loginValido(troca, parametros, formulario)) {
                String nome = "sinc_" + arquivos.size() + ".zip";
                arquivos.put(nome, gerarZip());
                troca.getResponseHeaders().set("File-Name", nome);
            }
            responder(troca, 200, new byte[0]);
        } else if (caminho.contains("download")) {
            byte[] zip = arquivos.get(String.valueOf(parametros.get("nomeArquivo")));
            if (!loginValido(troca, parametros, formulario) || zip == null) {
                responder(troca, 200, new byte[0]);
                return;
            }
            troca.getResponseHeaders().set("File-Size", String.valueOf(zip.length));
            troca.getResponseHeaders().set("File-Hash", hashDoArquivo(zip));
            responder(troca, 200, zip);
        } else if (caminho.endsWith("verificar_dispositivo.php")) {
            Map<String, String> dispositivo = dispositivos.get(String.valueOf(parametros.get("imei")));
            String resposta = dispositivo == null ? "{\"Android\":[{\"status\":\"install\"}]}"
                    : "{\"Android\":[{\"status\":\"update\",\"imei\":" + json(dispositivo.get("imei")) + ",\"login\":"
                    + json(dispositivo.get("login")) + ",\"descricao\":" + json(dispositivo.get("descricao")) + ",\"regid\":"
                    + json(dispositivo.get("regId")) + "}]}";
            responder(troca, 200, resposta.getBytes(StandardCharsets.UTF_8));
        } else if (caminho.endsWith("registrar_dispositivo.php")) {
            dispositivos.put(String.valueOf(parametros.get("imei")), parametros);
            responder(troca, 200, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        } else if (caminho.equals("/")) {
            responder(troca, 200, "Ok".getBytes(StandardCharsets.UTF_8));
        } else {
            responder(troca, 404, new byte[0]);
        }
    }

    /** A senha só vale no corpo do formulário. A recusa vai no Server-Message, codificada como URL, que o aplicativo decodifica. */
    private boolean loginValido(HttpExchange troca, Map<String, String> parametros, Map<String, String> formulario) throws IOException {
        boolean valido = login.equals(parametros.get("Login")) && senha.equals(formulario.get("Pass"));
        troca.getResponseHeaders().set("Server-Message", valido ? "Ok" : URLEncoder.encode("Usuário ou senha inválidos", "UTF-8"));
        return valido;
    }

    private byte[] gerarZip() throws IOException {
        StringBuilder sic = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append('\n');
        for (String registro : registros)
            sic.append(registro).append('\n');
        sic.append("Registros=").append(registros.size()).append('\n');

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("sinc.sic"));
            zip.write(sic.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    protected String hashDoArquivo(byte[] dados) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(dados))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Valor guardado escrito como string JSON, com barra invertida e aspas escapadas. */
    private static String json(String valor) {
        return "\"" + String.valueOf(valor).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> ler(String texto, String codificacao) throws IOException {
        Map<String, String> valores = new HashMap<>();
        if (texto == null)
            return valores;
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0)
                valores.put(URLDecoder.decode(par.substring(0, igual), codificacao), URLDecoder.decode(par.substring(igual + 1), codificacao));
        }
        return valores;
    }

    private static byte[] lerTudo(InputStream entrada) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int lidos;
        while ((lidos = entrada.read(buffer)) != -1)
            bytes.write(buffer, 0, lidos);
        return bytes.toByteArray();
    }

    private static void responder(HttpExchange troca, int status, byte[] corpo) throws IOException {
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    public static void main(String[] args) throws Exception {
        ServidorSubstituto servidor = new ServidorSubstituto(Integer.parseInt(args[0]), args[1], args[2],
                Files.readAllLines(Paths.get(args[3]), StandardCharsets.UTF_8));
        System.out.println("Servidor substituto em " + servidor.getEndereco());
    }
}
