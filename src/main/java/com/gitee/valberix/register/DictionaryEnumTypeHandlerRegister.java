/*
 * At startup, finds classes assignable to a configured base type and registers MyBatis type
 * handlers for them. run reads package patterns and a base class from the properties, falling back
 * to the main class's package and BaseDictionaryEnum, then scanClasses loads the matching classes.
 * Each enum gets its own DictionaryEnumHandler. Each interface then gets a DictionaryEnumsHandler
 * built from the handlers already registered for the enums implementing it, so enum registration
 * must come first. The SqlSessionFactory comes from the ApplicationContext handed over through
 * setApplicationContext.
 */
package com.gitee.valberix.register;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.base.HandleDictionaryEnums;
import com.gitee.valberix.config.DictionaryEnumAutoConfig;
import com.gitee.valberix.handle.DictionaryEnumHandler;
import com.gitee.valberix.handle.DictionaryEnumsHandler;
import com.gitee.valberix.properties.DictionaryEnumProperties;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.TypeHandler;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.lang.NonNull;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class DictionaryEnumTypeHandlerRegister<T extends BaseDictionaryEnum> implements ApplicationRunner, ApplicationContextAware {
    /**
     * The logger is created for DictionaryEnumAutoConfig, so these messages appear under that
     * class's logging category.
     */
    private final Logger logger = LoggerFactory.getLogger(DictionaryEnumAutoConfig.class);
    private static final ResourcePatternResolver RESOURCE_PATTERN_RESOLVER = new PathMatchingResourcePatternResolver();
    /**
     * Static, so all instances share one resolver and one caching metadata reader factory.
     */
    private static final MetadataReaderFactory METADATA_READER_FACTORY = new CachingMetadataReaderFactory();
    private final DictionaryEnumProperties dictionaryEnumProperties;
    private final HandleDictionaryEnums<T> handleDictionaryEnums;
    private ApplicationContext applicationContext;

    public DictionaryEnumTypeHandlerRegister(@NonNull DictionaryEnumProperties dictionaryEnumProperties, HandleDictionaryEnums<T> handleDictionaryEnums) {
        this.dictionaryEnumProperties = dictionaryEnumProperties;
        this.handleDictionaryEnums = handleDictionaryEnums;
    }

    private Set<Class<T>> scanClasses(String packagePatterns, @NonNull Class<T> clazz) throws IOException {
        Set<Class<T>> classes = new HashSet<>();
        final String[] packagePatternArray = StringUtils.tokenizeToStringArray(packagePatterns,
                ConfigurableApplicationContext.CONFIG_LOCATION_DELIMITERS);
        for (String packagePattern : packagePatternArray) {
            final Resource[] resources = RESOURCE_PATTERN_RESOLVER
                    .getResources(ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
                            + ClassUtils.convertClassNameToResourcePath(packagePattern) + "/**/*.class");
            for (final Resource resource : resources) {
                try {
                    final ClassMetadata classMetadata = METADATA_READER_FACTORY.getMetadataReader(resource)
                            .getClassMetadata();
                    Class<?> scanClazz = Resources.classForName(classMetadata.getClassName());
                    // isAssignableFrom is also true for the base type itself, so the base
                    // interface, sub-interfaces and abstract classes are collected as well as
                    // enums.
                    if (clazz.isAssignableFrom(scanClazz)) {
                        classes.add((Class<T>) scanClazz);
                    }
                } catch (Throwable e) {
                    logger.warn("Cannot load the '{}'. Cause by {}", resource, e.toString());
                }
            }
        }
        return classes;
    }

    @Override
    public void run(ApplicationArguments args) throws IOException {
        String scanPackages = dictionaryEnumProperties.getEnumPackages();
        Class<?> baseClass = dictionaryEnumProperties.getBaseEnumClass();
        if (Strings.isBlank(scanPackages)) {
            // No packages configured: fall back to the package of the class declaring "main"
            Class<?> mainClass = null;
            try {
                // A fresh exception's stack trace captures the current call chain, which is
                // searched for a frame running a method named main.
                StackTraceElement[] stackTrace = new RuntimeException().getStackTrace();
                // The first frame named "main", the innermost one, wins, so a launcher's main
                // further out is passed over. If no such frame exists, scanPackages stays blank
                // and nothing is scanned.
                for (StackTraceElement stackTraceElement : stackTrace) {
                    if ("main".equals(stackTraceElement.getMethodName())) {
                        mainClass = Class.forName(stackTraceElement.getClassName());
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                logger.error("扫描数据字典枚举信息，获取启动类出错", e);
            }
            if (null != mainClass) {
                // For example, a main method in com.app.Boot gives "com.app", so everything under
                // com.app is scanned.
                scanPackages = ClassUtils.getPackageName(mainClass);
            }
        }
        if (null == baseClass) {
            // With no base class configured, every BaseDictionaryEnum subtype is a candidate.
            baseClass = BaseDictionaryEnum.class;
        }
        Set<Class<T>> classes = this.scanClasses(scanPackages, (Class<T>) baseClass);
        // The code check sees the full scanned set, interfaces included, before anything is
        // removed.
        if (dictionaryEnumProperties.getEnableCodeCheck()) {
            handleDictionaryEnums.handle(classes);
        }
        // With nothing found, the SqlSessionFactory bean is never looked up.
        if (!CollectionUtils.isEmpty(classes)) {
            SqlSessionFactory sqlSessionFactory = applicationContext.getBean(SqlSessionFactory.class);
            TypeHandlerRegistry typeHandlerRegistry = sqlSessionFactory.getConfiguration().getTypeHandlerRegistry();
            Set<Class<T>> dictionaryEnumInterfaces = new HashSet<>();
            // An explicit iterator is used so non-enums can be removed during the loop.
            // Afterwards, classes holds only enums, which the interface step below depends on.
            for (Iterator<Class<T>> iterator = classes.iterator(); iterator.hasNext(); ) {
                Class<T> next = iterator.next();
                if (next.isEnum()) {
                    typeHandlerRegistry.register(next, new DictionaryEnumHandler<>(next));
                } else {
                    if (next.isInterface()) {
                        dictionaryEnumInterfaces.add(next);
                    }
                    // Non-enum classes that are not interfaces, such as abstract classes, are
                    // dropped and get no handler.
                    iterator.remove();
                }
            }
            if (!CollectionUtils.isEmpty(dictionaryEnumInterfaces)) {
                for (Class<T> dictionaryEnumInterface : dictionaryEnumInterfaces) {
                    Set<TypeHandler<T>> typeHandlers = new HashSet<>();
                    Set<Class<T>> subclasses = new HashSet<>();
                    // For example, an interface Status implemented by enums A and B collects {A,
                    // B}.
                    for (Class<T> dictionaryEnum : classes) {
                        if (dictionaryEnumInterface.isAssignableFrom(dictionaryEnum)) {
                            subclasses.add(dictionaryEnum);
                        }
                    }
                    if (!CollectionUtils.isEmpty(subclasses)) {
                        for (Class<T> subclass : subclasses) {
                            // Returns the handler registered for this enum in the loop above.
                            typeHandlers.add(typeHandlerRegistry.getTypeHandler(subclass));
                        }
                        // An interface that no scanned enum implements gets no handler.
                        typeHandlerRegistry.register(dictionaryEnumInterface, new DictionaryEnumsHandler<>(typeHandlers));
                    }
                }
            }
        }
    }

    @Override
    public void setApplicationContext(@NonNull ApplicationContext applicationContext) throws BeansException {
        // Kept for the SqlSessionFactory lookup in run.
        this.applicationContext = applicationContext;
    }
}
