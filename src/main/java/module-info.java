/**
 * Declares the module ldu2.main: the JavaFX, logging, networking, serialization, USB and
 * device-protocol modules it reads, the quasalor packages it exports to other modules, and the
 * packages it opens for reflection.
 */
module ldu2.main {
    requires javafx.controls;
    requires javafx.graphics;
    requires org.slf4j;
    requires javafx.fxml;
    requires javafx.web;
    requires java.scripting;
    requires jdk.xml.dom;
    requires jdk.scripting.nashorn;
    requires jdk.jsobject;
    requires org.apache.commons.lang3;
    requires com.google.gson;
    requires commons.codec;
    requires guava.retrying;
    requires hid4java;
    requires jsch;
    requires logback.classic;
    requires logback.core;
    requires httpmime;
    // requires static makes lombok a compile-time dependency that is optional at run time, since
    // its annotations are processed during compilation.
    requires static lombok;
    requires java.xml.bind;
    requires com.sun.xml.bind;
    requires com.google.common;
    requires LwUtilities;
    requires jcommander;
    requires usbserver;
    requires DeviceDiscovery;
    requires Lw3Protocol;
    requires httpcore;
    requires commons.net;
    requires httpclient;
    requires jsr305;
    requires java.desktop;
    requires commons.validator;
    requires org.apache.commons.collections4;
    requires org.apache.commons.io;
    requires kotlin.stdlib;
    requires com.google.protobuf;

    // Exports make only the public types of these packages accessible to other modules; reflective
    // access to non-public members still needs opens.
    exports quasalor.uid2;
    exports quasalor.ldu2.start.command;
    exports quasalor.ldu2.gui;
    exports quasalor.ldu2.gui.component;
    exports quasalor.ldu2.gui.command;
    exports quasalor.ldu2.gui.command.argument;
    exports quasalor.ldu2.logger;
    exports quasalor.ldu2.script.devicequeryscript;
    exports quasalor.ldu2.devicediscovery;
    exports quasalor.ldu2.gui.controller;
    exports quasalor.ldu2.legacy.upb.file.config;
    exports quasalor.ldu2.protobuf;
    exports quasalor.ldu2.protobuf.command;
    exports quasalor.ldu2.protobuf.command.argument;
    exports quasalor.ldu2.protobuf.flow;
    exports quasalor.ldu2.script.upgradescript.checkpoint;
    exports quasalor.ldu2.script.upgradescript;
    exports quasalor.ldu2.lfp;
    exports quasalor.ldu2.tftp.command.argument;
    exports quasalor.ldu2.tftp.flow;
    exports quasalor.ldu2.tftp.flow.argument;
    exports quasalor.ldu2.cli;
    exports quasalor.ldu2.deviceconfiguration.flow.argument;
    exports quasalor.ldu2.deviceconfiguration.flow;
    exports quasalor.ldu2.legacy.uid.flow.argument;
    exports quasalor.ldu2.legacy.uid.flow;
    exports quasalor.ldu2.legacy.uid;
    exports quasalor.ldu2.exception;

    // Opens grant deep reflective access at run time, which reflection-based binders such as JAXB
    // or Gson and FXMLLoader field injection need; gui.controller is both exported and opened so
    // its controllers are public and injectable.
    opens quasalor.ldu2.lfp.xml.model.buildrootdistro;
    opens quasalor.ldu2.lfp.xml.model.versionxml;
    opens quasalor.ldu2.devicediscovery.bonjour;
    opens quasalor.ldu2.gui.controller;
    opens quasalor.ldu2.offlinestorage;
}
