/*
 * Builds endpoint-specific connection objects by reflection. Each lookup asks AppConnectionDAO for
 * a class name, keyed by organization plus either endpoint name or connection id, and tagged with
 * a layer: "BUSINESS" for the contract, "VO" for the value object, "EO" for the entity. It then
 * loads that class and creates it with its no-argument constructor. The id-based VO and EO
 * overloads first fetch the stored entity to learn its endpoint name, then reuse the name-based
 * overloads. Every call makes a fresh instance, and every failure surfaces as AppException.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.vo.AppConnectionVO;

public class AppConnectionFactory {
 //To access the objects of AppConnectionContract
 public static AppConnectionContract getAppConnectionContract(String endpointName, int orgId) throws AppException {
  AppConnectionContract appConnectionContract = null;
  AppConnectionDAO appConnectionDAO = null;
  String classPath = null;
  Class<?> classObject = null;
  try {
   appConnectionDAO = new AppConnectionDAO();
   classPath = appConnectionDAO.getClassPath(orgId, endpointName, "BUSINESS");
  
   // Class.forName fails when the stored name is null or not on the classpath. newInstance also
   // needs an accessible no-argument constructor, and the cast fails if the class does not
   // implement the contract. All of these become AppException below.
   classObject = Class.forName(classPath);
   appConnectionContract = (AppConnectionContract) classObject.newInstance();
  } catch (Exception exception) {
   
   // This catch also traps an AppException thrown by the DAO, so such an error reaches the caller
   // wrapped inside a second AppException rather than unchanged.
   throw new AppException("AppConnectionFactory", "getAppConnectionContract", exception.getMessage(), exception);
  }
  return appConnectionContract;
 }

 public static AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
  AppConnectionVO appConnectionVO = null;
  AppConnectionDAO appConnectionDAO = null;
  String classPath = null;
  Class<?> classObject = null;
  try {
   appConnectionDAO = new AppConnectionDAO();
   classPath = appConnectionDAO.getClassPath(orgId, endpointName, "VO");
   classObject = Class.forName(classPath);
   appConnectionVO = (AppConnectionVO) classObject.newInstance();
  } catch (Exception exception) {
   throw new AppException("AppConnectionFactory", "getAppConnectionVO", exception.getMessage(), exception);
  }
  return appConnectionVO;
 }

 public static AppConnectionEO getAppConnectionEO(String endpointName, int orgId) throws AppException {
  AppConnectionEO appConnectionEO = null;
  AppConnectionDAO appConnectionDAO = null;
  String classPath = null;
  Class<?> classObject = null;
  try {
   appConnectionDAO = new AppConnectionDAO();
   classPath = appConnectionDAO.getClassPath(orgId, endpointName, "EO");
   classObject = Class.forName(classPath);
   appConnectionEO = (AppConnectionEO) classObject.newInstance();
  } catch (Exception exception) {
   throw new AppException("AppConnectionFactory", "getAppConnectionEO", exception.getMessage(), exception);
  }
  return appConnectionEO;
 }
 
 public static AppConnectionContract getAppConnectionContract(int appConnectionId, int organizationId) throws AppException {
  String classPath = null;
  AppConnectionContract appConnectionContract = null;
  AppConnectionDAO appConnectionDAO = null;
  Class<?> classObject = null;
  try {
   appConnectionDAO = new AppConnectionDAO();
   // The id-based lookup passes the connection id first and the organization second, the reverse
   // of the name-based argument order.
   classPath = appConnectionDAO.getClassPath(appConnectionId, organizationId, "BUSINESS");
   classObject = Class.forName(classPath);
   appConnectionContract = (AppConnectionContract) classObject.newInstance();
  }
  catch (AppException appException) {
   // The AppException is rethrown as is, so only non-application errors receive a new wrapper
   // naming this factory method.
   throw appException;
  } catch (Exception exception) {
   throw new AppException("AppConnectionFactory", "getAppConnectionContract", exception.getMessage(), exception);
  }
  return appConnectionContract;
 }

 public static AppConnectionVO getAppConnectionVO(int appConnectionId, int organizationId) throws AppException {
  AppConnectionEO appConnectionEO = null;
  AppConnectionVO appConnectionVO = null;
  AppConnectionDAO appConnectionDAO = null;
  try {
   appConnectionDAO = new AppConnectionDAO();
   appConnectionVO = new AppConnectionVO();
   // Two lookups happen here: the stored entity supplies the endpoint name, and the name-based
   // overload then resolves the VO class. A null entity causes a NullPointerException, which is
   // reported as AppException.
   appConnectionEO = appConnectionDAO.fetch(appConnectionId, organizationId);
   appConnectionVO = AppConnectionFactory.getAppConnectionVO(appConnectionEO.getEndpointName(), organizationId);
  } catch (AppException appException) {
   throw appException;
  } catch (Exception exception) {
   
   throw new AppException("AppConnectionFactory", "getAppConnectionVO", exception.getMessage(), exception);
  }
  return appConnectionVO;
 }

 public static AppConnectionEO getAppConnectionEO(int appConnectionId, int organizationId) throws AppException {
  AppConnectionEO appConnectionEO = null;
  AppConnectionDAO appConnectionDAO = null;
  try {
   appConnectionDAO = new AppConnectionDAO();
   appConnectionEO = appConnectionDAO.fetch(appConnectionId, organizationId);
   // Only the fetched entity's endpoint name is used. The returned object is a new, empty instance
   // of the endpoint's EO class, not the fetched record.
   appConnectionEO = AppConnectionFactory.getAppConnectionEO(appConnectionEO.getEndpointName(), organizationId);
  } catch (AppException appException) {
   throw appException;
  } catch (Exception exception) {
   throw new AppException("AppConnectionFactory", "getAppConnectionEO", exception.getMessage(), exception);
  }
  return appConnectionEO;
 }
}
