/*
 * Boots the monitoring program with component scanning over every package under com.melnelor, so
 * beans from packages outside com.melnelor.dasc are picked up too, and turns on scheduled methods.
 * It also publishes the health report service to agents over Spring's HTTP invoker.
 */
package com.melnelor.dasc;

import com.melnelor.dasc.health.api.HealthReportPubSvc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.melnelor")
@EnableScheduling
public class DascApplication {

	public static void main(String[] args) {
		SpringApplication.run(DascApplication.class, args);
	}

	/**
	 * 将healthReportPubSvc导出给被监控服务器上的代理，地址为 /healthReportPubSvc
	 */
	@Bean(name = "/healthReportPubSvc")
	@SuppressWarnings("deprecation")
	public HttpInvokerServiceExporter healthReportPubSvcExporter(HealthReportPubSvc healthReportPubSvc) {
		// Spring MVC maps beans whose name starts with a slash to that URL path, so this exporter
		// answers agent requests there.
		HttpInvokerServiceExporter exporter = new HttpInvokerServiceExporter();
		exporter.setService(healthReportPubSvc);
		// Remote calls can only reach methods of this interface, and arguments travel by Java
		// serialization.
		exporter.setServiceInterface(HealthReportPubSvc.class);
		return exporter;
	}
}
